/*
 * Static helpers that send user actions to the member, task and content servers through
 * ServerControl, then update DAO tables, views, toasts and RxBus events from the response. The
 * actions are following media, collecting articles, read history, read and share rewards,
 * invitation codes, push ids and the city list. Every network method builds a ServerControl from a
 * POST URL and a flat key/value array, assigns serverListener, and calls startVolley last, so all
 * handling lives in the listener. The sync methods share the static beanToJson field as scratch
 * space and, when the server returns a data array, clear the matching local table. Reward and
 * share entry points first check login state, the app channel and SharedPreferences flags, then
 * either show a login prompt dialog or run the real action. The nested GetCityTask writes the
 * server's letter-grouped city list into the local city table on a background thread.
 */
package com.telnono.quanmin.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.db.AttentionDao;
import com.telnono.quanmin.app.db.BrowsingHistoryDao;
import com.telnono.quanmin.app.db.ChannelDao;
import com.telnono.quanmin.app.db.CityLocation;
import com.telnono.quanmin.app.db.CityLocationDao;
import com.telnono.quanmin.app.db.Collect;
import com.telnono.quanmin.app.db.CollectDao;
import com.telnono.quanmin.app.db.CommentLikeDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.db.ReadHistory;
import com.telnono.quanmin.app.db.ReadHistoryDao;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.CityBean;
import com.telnono.quanmin.app.server.bean.DelCollectHistory;
import com.telnono.quanmin.app.server.bean.HomeDialogBean;
import com.telnono.quanmin.app.server.bean.NewReadHistroy;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoginSuccessfulActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.alert.CoinAlert;
import com.telnono.quanmin.app.ui.widget.alert.GoldAlert;
import com.telnono.quanmin.app.ui.widget.alert.RemindAlert;
import com.telnono.quanmin.app.ui.widget.dialog.AdReadAwardFragmentDialog;
import com.telnono.quanmin.app.ui.widget.dialog.ReadAwardFragmentDialog;
import com.telnono.quanmin.app.ui.widget.dialog.ShareFragmentDialog;
import com.telnono.quanmin.app.ui.widget.dialog.ShareLoginFragmentDialog;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.JsonMananger;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly and share its static fields.
 */
public class FunctionManage {

    /**
     * Follows the media in mBean with a single-view button. mBean.getHeadimg() must hold at least
     * one entry, because get(0) runs twice with no check: once for the request and once in the
     * callback.
     */
    public static void isAttention(final Context mContext, final TitleBean mBean, final String nowTime, final TextView mArticleDetailAttention, final AttentionDao attentionDao) {
        List<Attention> attentions = new ArrayList<>();
        // Each row carries the current user id and nowTime; cancelAttention later reads that
        // stored time back and sends it as followTime to undo the follow.
        attentions.add(new Attention(mBean.getMediaId(), SetData.getUserID(),
                mBean.getHeadimg().get(0), mBean.getAlias(), nowTime));

        // The body has one field, medias, holding the JSON text of a one-element list;
        // syncAttention uses the same key to upload the whole table.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/post",
                new Object[]{
                        "medias", JsonMananger.beanToJson(attentions)
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // isContinue is the only success signal checked. The row is written only after
                    // the server accepts it, so the local table lists follows the server
                    // confirmed.
                    if (sr.isContinue) {
                        // 插入属性
                        attentionDao.insertOrReplace(new Attention(mBean.getMediaId(), SetData.getUserID(),
                                mBean.getHeadimg().get(0), mBean.getAlias(), nowTime));
                        // On success the button takes the followed styling: gray text and a gray
                        // stroke background.
                        mArticleDetailAttention.setText("已关注");
                        mArticleDetailAttention.setTextColor(Color.parseColor("#676767"));
                        mArticleDetailAttention.setBackgroundResource(R.drawable.stroke_gray);
                        NToast.shortToast(mContext, "关注成功");
                    } else {
                        NToast.shortToast(mContext, "关注失败");
                    }
                    // Dismissal runs after either branch, but it sits inside the try, so an
                    // exception thrown by an earlier call in the block skips it and goes to the
                    // catch.
                    LoadDialog.dismiss(mContext);
                } catch (Exception e) {
                    // Exceptions are printed and reported to MobclickAgent, not rethrown, so
                    // nothing from the callback propagates back into ServerControl.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Same as the single-view overload, but it also updates a second button and always notifies
     * "checkAttention" listeners, whatever the outcome. Without a head image the follow is sent
     * and stored with an empty one.
     */
    public static void isAttention(final Context mContext, final TitleBean mBean, final String nowTime, final TextView mArticleDetailAttention, final TextView mTvHpAttention1, final AttentionDao attentionDao) {
        // Computed once and captured as final, so the posted list and the row stored on success
        // carry the same head image value.
        final String headImg = mBean.getHeadimg() != null && mBean.getHeadimg().size() > 0 ? mBean.getHeadimg().get(0) : "";
        List<Attention> attentions = new ArrayList<>();
        attentions.add(new Attention(mBean.getMediaId(), SetData.getUserID(),
                headImg, mBean.getAlias(), nowTime));

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/post",
                new Object[]{
                        "medias", JsonMananger.beanToJson(attentions)
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // 插入属性
                        attentionDao.insertOrReplace(new Attention(mBean.getMediaId(), SetData.getUserID(),
                                headImg, mBean.getAlias(), nowTime));
                        mArticleDetailAttention.setText("已关注");
                        mArticleDetailAttention.setTextColor(Color.parseColor("#676767"));
                        mArticleDetailAttention.setBackgroundResource(R.drawable.stroke_gray);

                        // The second button gets the same followed styling as the first, so the
                        // two stay in step after a successful follow.
                        mTvHpAttention1.setText("已关注");
                        mTvHpAttention1.setTextColor(Color.parseColor("#676767"));
                        mTvHpAttention1.setBackgroundResource(R.drawable.stroke_gray);
                        NToast.shortToast(mContext, "关注成功");
                    } else {
                        NToast.shortToast(mContext, "关注失败");
                    }
                    LoadDialog.dismiss(mContext);
                    // This event is posted after the dismiss, inside the same try, so listeners
                    // can refresh follow state after a failed response as well.
                    RxBus.getDefault().post("checkAttention");
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Unfollows by the follow time stored locally. The row is loaded by media id and its time is
     * sent. With no local row, or a row without a time, the method returns at once: no request, no
     * toast and no LoadDialog.dismiss.
     */
    public static void cancelAttention(final Context mContext, final TitleBean mBean, final TextView mArticleDetailAttention, final AttentionDao attentionDao) {
        Attention attention = attentionDao.load(mBean.getMediaId());

        if (attention == null || attention.getTime() == null) {
            return;
        }

        // The unfollow request carries no media id, only the stored time under followTime.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/put",
                new Object[]{
                        "followTime", attention.getTime()
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // The local row is deleted only after the server confirms. Together with
                        // the load above, this keeps the table keyed by media id.
                        attentionDao.deleteByKey(mBean.getMediaId());
                        mArticleDetailAttention.setText("关注");
                        mArticleDetailAttention.setTextColor(Color.parseColor("#ffffff"));
                        // The button goes back to white text on the red background, the reverse of
                        // the styling set by isAttention.
                        mArticleDetailAttention.setBackgroundResource(R.drawable.roll_wd_red);
                        NToast.shortToast(mContext, "取消关注");
                    } else {
                        NToast.shortToast(mContext, "取消关注失败");
                    }
                    LoadDialog.dismiss(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Two-button version of the unfollow above. The early return for a missing row or time also
     * skips the "checkAttention" event, so listeners hear nothing on that path.
     */
    public static void cancelAttention(final Context mContext, final TitleBean mBean, final TextView mArticleDetailAttention, final TextView mTvHpAttention1, final AttentionDao attentionDao) {
        Attention attention = attentionDao.load(mBean.getMediaId());

        if (attention == null || attention.getTime() == null) {
            return;
        }

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/put",
                new Object[]{
                        "followTime", attention.getTime()
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        attentionDao.deleteByKey(mBean.getMediaId());
                        mArticleDetailAttention.setText("关注");
                        mArticleDetailAttention.setTextColor(Color.parseColor("#ffffff"));
                        mArticleDetailAttention.setBackgroundResource(R.drawable.roll_wd_red);

                        mTvHpAttention1.setText("关注");
                        mTvHpAttention1.setTextColor(Color.parseColor("#ffffff"));
                        mTvHpAttention1.setBackgroundResource(R.drawable.roll_wd_red);
                        NToast.shortToast(mContext, "取消关注");
                    } else {
                        NToast.shortToast(mContext, "取消关注失败");
                    }
                    LoadDialog.dismiss(mContext);
                    // Posted after either outcome of the request, the same as in the two-view
                    // isAttention.
                    RxBus.getDefault().post("checkAttention");
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Scratch value shared by syncAttention, syncCollect and syncHistory. Each assigns it just
     * before building its request array. The array holds the string reference from that moment, so
     * a later sync overwriting the field does not change a request already built.
     */
    private static String beanToJson;

    /**
     * Reconciles follows with the server. It uploads every local row, or an empty string when the
     * table is empty. When the response carries a data array, it wipes the table and inserts the
     * server's rows. A response without data, or a failure, leaves the local rows untouched.
     */
    private static void syncAttention(final Context mContext, final AttentionDao attentionDao) {
        List<Attention> attentions = attentionDao.loadAll();
        // An empty table sends "" rather than the JSON text of an empty list.
        if (attentions.size() == 0) {
            beanToJson = "";
        } else {
            beanToJson = JsonMananger.beanToJson(attentions);
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Follow/syncFollow",
                new Object[]{
                        "medias", beanToJson
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONArray jsonArray=sr.bodyData.optJSONArray("data");
                        if (jsonArray!=null){
                            // Parsing runs before the wipe, so a malformed array throws into the
                            // catch and the existing rows survive.
                            List<Attention> attentions=JSON.parseArray(jsonArray.toString(),Attention.class);
                            // A returned empty array still reaches this line, so it clears every
                            // local follow and inserts nothing.
                            attentionDao.deleteAll();
                            for (int i = 0; i < attentions.size(); i++) {
                                // Entries without a media id are skipped, because media id is the
                                // key that load and deleteByKey use for this table.
                                if (attentions.get(i).getMediaId() != null) {
                                    attentionDao.insertOrReplace(attentions.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Collects the article in mBean. nowTime is read once here, so the posted Collect and the row
     * stored on success carry the same time. Failure is silent: no message appears and the icon
     * keeps its state.
     */
    public static void isCollect(final Context mContext, final TitleBean mBean, final ImageView mIvImgCollect, final CollectDao collectDao, final String strType) {

        final String nowTime = DateUtil.getNowTime();
        List<Collect> articleBeans = new ArrayList<>();
        // The Collect is built from the whole TitleBean, so the stored row holds the article data
        // along with the news id, the user id and the time.
        articleBeans.add(new Collect(mBean.getNews_id(), SetData.getUserID(), nowTime, mBean));

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/post",
                new Object[]{
                        "article", JsonMananger.beanToJson(articleBeans)
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // The null check comes first, so a null strType falls through to the red
                        // icon instead of throwing; only "img" picks the yellow one.
                        if (strType != null && strType.equals("img")) {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_yellow);
                        } else {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_red);
                        }
                        // 插入属性
                        collectDao.insertOrReplace(new Collect(mBean.getNews_id(), SetData.getUserID(), nowTime, mBean));
                        // The local insert happens before the alert, so the row exists by the time
                        // the user sees confirmation.
                        RemindAlert.show(mContext, "收藏成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Uncollects one article. The server gets a one-element list holding collectTime, while the
     * local row is deleted by the news id in mBean. The two keys are separate, so the caller has
     * to pass the time that belongs to that same article. Failure changes nothing and shows no
     * message.
     */
    public static void deleteCollect(final Context mContext, final TitleBean mBean, final ImageView mIvImgCollect, final CollectDao collectDao, String collectTime, final String type) {

        List<String> time = new ArrayList<>();
        // The List object itself goes into the request array, not JSON text; deleteHistory, by
        // contrast, serializes its list before sending.
        time.add(collectTime);

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/put",
                new Object[]{
                        "collectIds", time
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // type "img" restores the white icon and any other value, null included,
                        // the plain one, mirroring the choice isCollect made when collecting.
                        if (type != null && type.equals("img")) {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_white);
                        } else {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect);
                        }

                        collectDao.deleteByKey(mBean.getNews_id());
                        RemindAlert.show(mContext, "取消收藏");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * The server deletes by each entry's collection time, while the local table deletes by news
     * id. Local rows are removed and the toast is shown only after the server confirms. An empty
     * list still sends a request, with an empty collectIds list.
     */
    public static void deleteSelectCollect(final Context mContext, final List<DelCollectHistory> delCollectHistories) {

        // Entries are read in order, so the collectIds list matches the order of
        // delCollectHistories.
        List<String> time = new ArrayList<>();
        for (int i = 0; i < delCollectHistories.size(); i++) {
            time.add(delCollectHistories.get(i).getTime());
        }

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/put",
                new Object[]{
                        "collectIds", time
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // The DAO is looked up from DBManager inside the callback, so the caller
                        // passes no DAO.
                        CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
                        for (int i = 0; i < delCollectHistories.size(); i++) {
                            // Each entry needs a non-null bean. A null bean throws, the loop stops
                            // there, later rows stay and the success toast is skipped.
                            collectDao.deleteByKey(delCollectHistories.get(i).getBean().getNews_id());
                        }
                        NToast.shortToast(mContext, "删除成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Same reconcile as syncAttention, for collected articles: it uploads the table, or "" when it
     * is empty, with fixed page 1 and pageSize 50. When a data array comes back, it replaces the
     * table with the returned rows.
     */
    private static void syncCollect(final Context mContext, final CollectDao collectDao) {
        List<Collect> collects = collectDao.loadAll();
        if (collects.size() == 0) {
            beanToJson = "";
        } else {
            beanToJson = JsonMananger.beanToJson(collects);
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Collect/syncCollect",
                new Object[]{
                        "articles", beanToJson,
                        "page", 1,
                        "pageSize", 50
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        if (jsonArray != null) {
                            List<Collect> collects = JSON.parseArray(jsonArray.toString(), Collect.class);
                            // As with follows, the wipe runs only after a successful parse, and a
                            // returned empty array leaves the collect table empty.
                            collectDao.deleteAll();
                            for (int i = 0; i < collects.size(); i++) {
                                // Rows without an article id are dropped before insertion.
                                if (collects.get(i).getArticleId() != null) {
                                    collectDao.insertOrReplace(collects.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Records one read of newsId on the server. It requires a logged-in user and a non-empty id;
     * otherwise it returns before any request. Nothing is written to a local table.
     */
    public static void addHistory(String newsId, String nowTime) {

        if (TextUtils.isEmpty(SetData.getUserID())) {
            return;
        }

        if (newsId == null || TextUtils.isEmpty(newsId)) {
            return;
        }

        List<NewReadHistroy> readHistories = new ArrayList<>();
        // nowTime is passed into the record unchanged; this method neither formats nor checks it.
        readHistories.add(new NewReadHistroy(newsId, nowTime));

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Readhistory/post",
                new Object[]{
                        "historys", JsonMananger.beanToJson(readHistories)
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {

                }
            }
        };
        sc.startVolley();
    }

    /**
     * Deletes read-history entries on the server. It sends the given strings as historyTimes, as
     * JSON text. No local table is touched, and only a successful response shows a toast; a
     * failure is silent.
     */
    public static void deleteHistory(final Context mContext, final List<String> delCollectHistories) {

        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Readhistory/put",
                new Object[]{
                        "historyTimes", JsonMananger.beanToJson(delCollectHistories)
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    NToast.shortToast(mContext, "删除成功");
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Uploads all local read-history rows, or "" when there are none. When the response holds a
     * data array, it clears the read-history table and inserts nothing back.
     */
    private static void syncHistory(final Context mContext, final ReadHistoryDao readHistoryDao) {
        List<ReadHistory> readHistories = readHistoryDao.loadAll();
        if (readHistories.size() == 0) {
            beanToJson = "";
        } else {
            beanToJson = JsonMananger.beanToJson(readHistories);
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "Readhistory/syncHistory",
                new Object[]{
                        "historys", beanToJson
                });

        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONArray jsonArray = sr.bodyData.optJSONArray("data");
                        if (jsonArray != null) {
                            // Parsing runs before the clear, so a malformed array throws into the
                            // catch and the local rows stay.
                            List<ReadHistory> readHistories = JSON.parseArray(jsonArray.toString(), ReadHistory.class);
                            readHistoryDao.deleteAll();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }


    /**
     * Decides what happens when a read finishes. A guest on a channel other than "0" gets the
     * read-award login dialog and a "video_pause" event, but only while the flag is true. Once the
     * flag is false, such a guest gets nothing. Logged-in users, and everyone on channel "0", go
     * to addGold.
     */
    public static void getBoolean(Context mContext, FragmentManager fragmentManager, String newsId, String sort) {

        // The flag lives in the private "showReadAward" preferences and defaults to true, so a
        // fresh install shows the dialog to guests.
        SharedPreferences spShowIsReadAwardManager = mContext.getSharedPreferences("showReadAward", Context.MODE_PRIVATE);
        boolean isShowAward = spShowIsReadAwardManager.getBoolean("isShowAward", true);


        // getAppChannel() must be non-null, since equals is called on it. Example: a guest on
        // channel "0" lands in addGold, which logs the analytics event and then returns before any
        // reward request.
        if (TextUtils.isEmpty(SetData.getUserID()) && !SetData.getAppChannel().equals("0")) {
            if (isShowAward) {
                ReadAwardFragmentDialog.newInstance(newsId, sort).show(fragmentManager, "ShowReadAward");
                RxBus.getDefault().post("video_pause");
            }
        } else {
            addGold(mContext, newsId, sort);
        }
    }

    /**
     * Opens the share sheet for an article behind the guest gate. A guest on a channel other than
     * "0" sees the share-login dialog while "isShowShare" is true. Once the flag is false, or for
     * logged-in users and channel "0", the "web" sheet opens directly.
     */
    public static void getShareDialog(Context mContext, FragmentManager fragmentManager, TitleBean mBean, String tid, String sort, String quoTa) {

        SharedPreferences spShowIsReadAwardManager = mContext.getSharedPreferences("showShareDialog", Context.MODE_PRIVATE);
        // Unlike the read-award flag, a false value here still lets the guest share; it only skips
        // the login prompt.
        boolean isShowAward = spShowIsReadAwardManager.getBoolean("isShowShare", true);

        if (TextUtils.isEmpty(SetData.getUserID()) && !SetData.getAppChannel().equals("0")) {
            if (isShowAward) {
                ShareLoginFragmentDialog.newInstance().show(fragmentManager, "showShareDialog");
            } else {
                getShareUrl(fragmentManager, mBean, tid, sort, quoTa);
            }
        } else {
            getShareUrl(fragmentManager, mBean, tid, sort, quoTa);
        }
    }

    /**
     * Same gate and flag as the overload above; it forwards tide and the jump fields to the "hs"
     * version of getShareUrl.
     */
    public static void getShareDialog(Context mContext, FragmentManager fragmentManager, TitleBean mBean, int tide, String jumpUrl, String jumpSrc, String jumpTitle, String quoTa, String articleType) {

        SharedPreferences spShowIsReadAwardManager = mContext.getSharedPreferences("showShareDialog", Context.MODE_PRIVATE);
        boolean isShowAward = spShowIsReadAwardManager.getBoolean("isShowShare", true);

        if (TextUtils.isEmpty(SetData.getUserID()) && !SetData.getAppChannel().equals("0")) {
            if (isShowAward) {
                ShareLoginFragmentDialog.newInstance().show(fragmentManager, "showShareDialog");
            } else {
                getShareUrl(fragmentManager, mBean, tide, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType);
            }
        } else {
            getShareUrl(fragmentManager, mBean, tide, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType);
        }
    }

    /**
     * Shares straight to one platform without the sheet, behind the same guest gate. mContext must
     * be an Activity, because it is cast before reaching ShareFragmentDialog.shareOne.
     */
    public static void getShareOne(SHARE_MEDIA share_media, Context mContext, FragmentManager fragmentManager, TitleBean mBean, String type, String sharePlat, String sort) {

        SharedPreferences spShowIsReadAwardManager = mContext.getSharedPreferences("showShareDialog", Context.MODE_PRIVATE);
        boolean isShowAward = spShowIsReadAwardManager.getBoolean("isShowShare", true);
        if (TextUtils.isEmpty(SetData.getUserID()) && !SetData.getAppChannel().equals("0")) {
            if (isShowAward) {
                ShareLoginFragmentDialog.newInstance().show(fragmentManager, "showShareDialog");
                // When the login dialog takes over, the read-award UI is told to hide, so the two
                // dialogs do not show at once.
                RxBus.getDefault().post("hideReadAward");
            } else {
                ShareFragmentDialog.shareOne(share_media, (Activity) mContext, mBean, type, sharePlat, sort);
            }
        } else {
            ShareFragmentDialog.shareOne(share_media, (Activity) mContext, mBean, type, sharePlat, sort);
        }
    }

    /**
     * Web-page version of the direct share. On the share path, mBean.getImgsrc() must hold at
     * least one entry, since its first image is read without a check.
     */
    public static void getShareOne(final SHARE_MEDIA share_media, Context mContext, FragmentManager fragmentManager, TitleBean mBean, int tid, String jumpUrl, String jumpSrc, String jumpTitle, String articleType) {
        // tid is turned into text once, so both share branches pass the same string.
        String tide = String.valueOf(tid);
        SharedPreferences spShowIsReadAwardManager = mContext.getSharedPreferences("showShareDialog", Context.MODE_PRIVATE);
        boolean isShowAward = spShowIsReadAwardManager.getBoolean("isShowShare", true);
        if (TextUtils.isEmpty(SetData.getUserID()) && !SetData.getAppChannel().equals("0")) {
            if (isShowAward) {
                ShareLoginFragmentDialog.newInstance().show(fragmentManager, "showShareDialog");
                RxBus.getDefault().post("hideReadAward");
            } else {
                ShareFragmentDialog.shareWeb(share_media, (Activity) mContext, mBean.getNews_id(), mBean.getTitle(), mBean.getContent(), mBean.getImgsrc().get(0), tide, jumpUrl, jumpSrc, jumpTitle, articleType);
            }
        } else {
            ShareFragmentDialog.shareWeb(share_media, (Activity) mContext, mBean.getNews_id(), mBean.getTitle(), mBean.getContent(), mBean.getImgsrc().get(0), tide, jumpUrl, jumpSrc, jumpTitle, articleType);
        }
    }

    /**
     * Logs a ShareNews analytics event. plat is always in the map, and uid is added only for a
     * logged-in user, so guest events carry no user id.
     */
    public static void sharePlat(Context mContext, String sharePlat) {
        Map<String, String> wxFriendsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            wxFriendsMap.put("plat", sharePlat);
            wxFriendsMap.put("uid", SetData.getUserID());
        } else {
            wxFriendsMap.put("plat", sharePlat);
        }
        MobclickAgent.onEvent(mContext, "ShareNews", wxFriendsMap);
    }

    /**
     * Same event shape as sharePlat, logged under the High_Articles event name.
     */
    public static void highSharePlat(Context mContext, String sharePlat) {
        Map<String, String> wxFriendsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            wxFriendsMap.put("plat", sharePlat);
            wxFriendsMap.put("uid", SetData.getUserID());
        } else {
            wxFriendsMap.put("plat", sharePlat);
        }
        MobclickAgent.onEvent(mContext, "High_Articles", wxFriendsMap);
    }

    /**
     * Runs in two phases. First it logs an analytics event for the read. Then, unless newsId is
     * null or the channel is "0", it posts a Read/Read task request. A non-empty cash in the
     * response shows a GoldAlert and posts "getUserInfo". Missing data, an empty cash or a failure
     * shows nothing.
     */
    public static void addGold(final Context mContext, String newsId, String sort) {
        // A switch on a null String throws NullPointerException, so sort must be non-null even
        // though newsId is checked only afterwards. Only "1", "2" and "3" log an event, each
        // tagged with its content type label; other sorts log nothing.
        switch (sort) {
            case "1":
                Map<String, String> newsMap = new HashMap<>();
                newsMap.put("type", "文章");
                newsMap.put("newsId", newsId);
                MobclickAgent.onEvent(mContext, "news_read_complete", newsMap);
                break;
            case "2":
                Map<String, String> newsVideo = new HashMap<>();
                newsVideo.put("type", "视频");
                newsVideo.put("newsId", newsId);
                MobclickAgent.onEvent(mContext, "news_read_complete", newsVideo);
                break;
            case "3":
                Map<String, String> newsImage = new HashMap<>();
                newsImage.put("type", "图片");
                newsImage.put("newsId", newsId);
                MobclickAgent.onEvent(mContext, "news_read_complete", newsImage);
                break;
        }

        // This guard comes after the analytics step, so a null newsId still reaches
        // MobclickAgent.onEvent before the method returns.
        if (newsId == null || SetData.getAppChannel().equals("0")) {
            return;
        }
        // Example: finishing a video with newsId "n1" and sort "2" posts tid "2", wzId "n1" and
        // sort "2".
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Read/Read",
                new Object[]{
                        "tid", "2",
                        "wzId", newsId,
                        "sort", sort
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONObject data = sr.bodyData.optJSONObject("data");
                        if (data != null) {
                            String cash = data.optString("cash");
                            if (!TextUtils.isEmpty(cash)) {
                                // Example: data {"cash":"10"} shows "+10" followed by the coin
                                // suffix; cash read as "" is ignored.
                                new GoldAlert().show("+" + cash + "金币");
                                RxBus.getDefault().post("getUserInfo");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Sends the same Read/Read request as addGold, with the same null and channel guard but no
     * analytics step. A returned cash opens AdReadAwardFragmentDialog on fragmentManager instead
     * of a GoldAlert, and no "getUserInfo" event is posted.
     */
    public static void addAdDialog(final FragmentManager fragmentManager, final Context mContext, String newsId, String sort) {
        if (newsId == null || SetData.getAppChannel().equals("0")) {
            return;
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Read/Read",
                new Object[]{
                        "tid", "2",
                        "wzId", newsId,
                        "sort", sort
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONObject data = sr.bodyData.optJSONObject("data");
                        if (data != null) {
                            String cash = data.optString("cash");
                            if (!TextUtils.isEmpty(cash)) {
                                AdReadAwardFragmentDialog.newInstance(cash).show(fragmentManager, "showAdDialog");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Calls Read/ReadVerification with the same tid, wzId and sort and the same guard as addGold,
     * and shows a returned cash in a CoinAlert built on mContext.
     */
    private static void getCoinNum(final Context mContext, String newsId, String sort) {
        if (newsId == null || SetData.getAppChannel().equals("0")) {
            return;
        }
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Read/ReadVerification",
                new Object[]{
                        "tid", "2",
                        "wzId", newsId,
                        "sort", sort
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONObject data = sr.bodyData.optJSONObject("data");
                        if (data != null) {
                            String cash = data.optString("cash");
                            if (!TextUtils.isEmpty(cash)) {
                                new CoinAlert(mContext).show("+" + cash + "金币");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Builds the share dialog of type "hs" from mBean and the caller's jump fields. Any exception
     * is caught and only printed, including an empty image list failing at get(0). The sheet then
     * does not appear and the caller is not told.
     */
    private static void getShareUrl(FragmentManager fragmentManager, TitleBean mBean, int tide, String jumpUrl, String jumpSrc, String jumpTitle, String quoTa, String articleType) {

        try {
            ShareFragmentDialog.newInstance(mBean.getNews_id(), mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), "hs", tide, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType).show(fragmentManager, "share");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "web" version passes tid, sort, the fixed "short" value and quoTa; errors are swallowed
     * the same way.
     */
    private static void getShareUrl(FragmentManager fragmentManager, TitleBean mBean, String tid, String sort, String quoTa) {
        try {
            ShareFragmentDialog.newInstance(mBean.getNews_id(), mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), "web", tid, sort, "short", quoTa).show(fragmentManager, "share");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the share dialog for an H5 ShareBean, with an empty news id, shareTid as text and
     * fixed "h5" and "30" values. A null bean shows a toast instead. type must be non-null when
     * the bean exists, because equals is called on it.
     */
    public static void getShareUrl(Context mContext, FragmentManager fragmentManager, ShareBean shareBean, String type, int shareTid) {

        if (shareBean != null) {
            ShareFragmentDialog dialogs;
            if (type.equals("img")) {
                dialogs = ShareFragmentDialog.newInstance("", shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), type, shareTid + "", "", "h5", "30");
            } else {
                dialogs = ShareFragmentDialog.newInstance("", shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), type, shareTid + "", "", "h5", "30");
            }
            dialogs.show(fragmentManager, "H5share");
        } else {
            NToast.shortToast(mContext, "未获取到分享链接");
        }
        // LoadDialog is dismissed on both the dialog and the toast path.
        LoadDialog.dismiss(mContext);
    }

    /**
     * Runs after a share completes. A guest sees only a success toast and no server call is made.
     * A logged-in user first sends the forward statistic, then asks for the share reward. tid must
     * be non-null on that path, since equals is called on it.
     */
    public static void getShareCoin(final Activity mShareContext, String tid, String plat, String mShareNewsId) {
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            // The forward statistic goes out for every logged-in share, before the reward request
            // and whatever its outcome.
            getShareStatistics(mShareNewsId);
            // tid "17" goes to Highshare/sharetask with the news id; any other tid goes to
            // Share/shareTask with only plat and tid.
            if (tid.equals("17")) {
                ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Highshare/sharetask",
                        new Object[]{
                                "plat", plat,
                                "tid", tid,
                                "news_id", mShareNewsId
                        });
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        try {
                            if (sr.isContinue) {
                                JSONObject data = sr.bodyData.optJSONObject("data");
                                if (data != null) {
                                    String cash = data.optString("cash");
                                    if (!TextUtils.isEmpty(cash)) {
                                        // Both reward branches show the success text with the cash
                                        // appended and post "getUserInfo", but only when cash is
                                        // non-empty.
                                        new GoldAlert().show("分享成功+" + cash);
                                        RxBus.getDefault().post("getUserInfo");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mShareContext, e);
                        }
                    }
                };
                sc.startVolley();
            } else {
                ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Share/shareTask",
                        new Object[]{
                                "plat", plat,
                                "tid", tid
                        });
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        try {
                            if (sr.isContinue) {
                                JSONObject data = sr.bodyData.optJSONObject("data");
                                if (data != null) {
                                    String cash = data.optString("cash");
                                    if (!TextUtils.isEmpty(cash)) {
                                        new GoldAlert().show("分享成功+" + cash);
                                        RxBus.getDefault().post("getUserInfo");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mShareContext, e);
                        }
                    }
                };
                sc.startVolley();
            }
        } else {
            NToast.shortToast(mShareContext, "分享成功");
        }
    }

    /**
     * Posts the news id to Highshare/Forward; the caller gets no outcome back.
     */
    public static void getShareStatistics(String mShareNewsId) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Highshare/Forward",
                new Object[]{
                        "news_id", mShareNewsId
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Uploads the push registration id to the member server under jpushRegistrationId; the
     * listener ignores the response.
     */
    public static void putJPushRegistrationId(String regId) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "userInfo/postPush",
                new Object[]{
                        "jpushRegistrationId", regId
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
            }
        };
        sc.startVolley();
    }

    /**
     * Submits the invitation code and its source from SetData. On success, a logged-in user is
     * sent to the task screen with "isInvitation" and "getUserInfo" is posted. On failure,
     * LoginSuccessfulActivity opens.
     */
    public static void setInvitationCode(final Context mContext) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Invitation/add/",
                new Object[]{
                        "inviCode", SetData.getKeyCode(),
                        "plat", SetData.getKeycodeSource()
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // With no logged-in user, a successful submit opens nothing and posts
                        // nothing, yet the stored code is still cleared below.
                        if (!TextUtils.isEmpty(SetData.getUserID())) {
                            TaskNewActivity.startTaskActivity(mContext, "isInvitation");
                            RxBus.getDefault().post("getUserInfo");
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginSuccessfulActivity.class));
                    }
                    // Both values are cleared after either outcome. An exception earlier in the
                    // block skips the clearing, so the code stays stored for a later call.
                    SetData.setKeycodeSource("");
                    SetData.setKeyCode("");
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Fetches the city list from the content server with an empty body. On success, the body is
     * parsed into CityBean and handed to GetCityTask together with locationCity. On failure, the
     * stored location falls back to a fixed city name and code.
     */
    public static void getCity(final Context mContext, final String locationCity) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getContentUrl() + "channel/local/",
                new Object[]{
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        // If parsing throws, the error is only reported: no task runs and the
                        // stored location is left as it was, without the fallback.
                        CityBean cityBean = JSON.parseObject(sr.bodyData.toString(),CityBean.class);
                        new GetCityTask(mContext, cityBean, locationCity).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    SetData.setLocationCity("北京");
                    SetData.setLocationCityCode("010");
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Starts the collect and follow sync requests, then clears the channel table. The clear runs
     * right after the two requests start and does not wait for their listeners. Local follow and
     * collect rows stay until a response with a data array replaces them.
     */
    public static void syncDb(Context mContext) {
        AttentionDao attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
        CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
        DBManager.getInstance(mContext).getDaoSession().getReadHistoryDao();
        ChannelDao channelDao = DBManager.getInstance(mContext).getDaoSession().getChannelDao();
        syncCollect(mContext, collectDao);
        syncAttention(mContext, attentionDao);
        channelDao.deleteAll();
    }

    /**
     * Clears the follow, collect, browsing history, channel and comment-like tables with no server
     * call. The read-history table is not among those cleared.
     */
    public static void deleteDb(Context mContext) {
        AttentionDao attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
        CollectDao collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
        DBManager.getInstance(mContext).getDaoSession().getReadHistoryDao();
        ChannelDao channelDao = DBManager.getInstance(mContext).getDaoSession().getChannelDao();
        CommentLikeDao commentLikeDao = DBManager.getInstance(mContext).getDaoSession().getCommentLikeDao();
        BrowsingHistoryDao browsingHistoryDao = DBManager.getInstance(mContext).getDaoSession().getBrowsingHistoryDao();

        attentionDao.deleteAll();
        collectDao.deleteAll();
        browsingHistoryDao.deleteAll();
        channelDao.deleteAll();
        commentLikeDao.deleteAll();
    }

    /**
     * Asks the share SDK whether the WEIXIN target is installed, then falls back to scanning
     * installed packages for a case-insensitive match on its package name. context must be an
     * Activity, because of the cast in the first call.
     */
    public static boolean isWeChatAppInstalled(Context context) {
        boolean isInstall = UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        if (isInstall) {
            return true;
        } else {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            // A null package list skips the scan and the method returns false.
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String locationCity;
    private static String adminArea;
    private static LocationManager locationManager;
    private static String latLongString;
    private static double latitude = 0.0;
    private static double longitude = 0.0;
    private static JSONObject jsonObject;

    /**
     * AsyncTask that writes the parsed city list into the city table on a background thread. While
     * it does, it stores in SetData the code of any city whose name equals locationCity. It keeps
     * a reference to the given Context until it finishes, and its result is always null.
     */
    public static class GetCityTask extends AsyncTask<String, Integer, String> {
        @SuppressLint("StaticFieldLeak")
        Context mContext;
        String locationCity;
        CityBean cityBean;

        GetCityTask(Context mContext, CityBean cityBean, String locationCity) {
            this.mContext = mContext;
            this.locationCity = locationCity;
            this.cityBean = cityBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                CityLocationDao cityLocationDao = DBManager.getInstance(mContext).getDaoSession().getCityLocationDao();

                // getData() is called for every group; a response without data throws here, before
                // any row is written, and the catch ends the task.
                List<CityBean.DataBean.ABean> aBeans = cityBean.getData().getA();

                List<CityBean.DataBean.BBean> bBeans = cityBean.getData().getB();
                List<CityBean.DataBean.CBean> cBeans = cityBean.getData().getC();
                List<CityBean.DataBean.DBean> dBeans = cityBean.getData().getD();
                List<CityBean.DataBean.EBean> eBeans = cityBean.getData().getE();
                List<CityBean.DataBean.FBean> fBeans = cityBean.getData().getF();
                List<CityBean.DataBean.GBean> gBeans = cityBean.getData().getG();
                List<CityBean.DataBean.HBean> hBeans = cityBean.getData().getH();
                List<CityBean.DataBean.JBean> jBeans = cityBean.getData().getJ();
                List<CityBean.DataBean.KBean> kBeans = cityBean.getData().getK();
                List<CityBean.DataBean.LBean> lBeans = cityBean.getData().getL();
                List<CityBean.DataBean.MBean> mBeans = cityBean.getData().getM();
                List<CityBean.DataBean.NBean> nBeans = cityBean.getData().getN();
                List<CityBean.DataBean.PBean> pBeans = cityBean.getData().getP();
                List<CityBean.DataBean.QBean> qBeans = cityBean.getData().getQ();
                List<CityBean.DataBean.RBean> rBeans = cityBean.getData().getR();
                List<CityBean.DataBean.SBean> sBeans = cityBean.getData().getS();
                List<CityBean.DataBean.TBean> tBeans = cityBean.getData().getT();
                List<CityBean.DataBean.WBean> wBeans = cityBean.getData().getW();
                List<CityBean.DataBean.XBean> xBeans = cityBean.getData().getX();
                List<CityBean.DataBean.YBean> yBeans = cityBean.getData().getY();
                List<CityBean.DataBean.ZBean> zBeans = cityBean.getData().getZ();


                // A null group list throws on size(), and the catch ends the import there. Rows
                // from earlier groups stay in the table.
                for (int i = 0; i < aBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(aBeans.get(i).getName(),
                            aBeans.get(i).getPinyin(), aBeans.get(i).getCode()));

                    // equals is called on the entry name, so a null locationCity never matches and
                    // no code is written, while a null entry name throws and ends the import.
                    if (aBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(aBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < bBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(bBeans.get(i).getName(),
                            bBeans.get(i).getPinyin(), bBeans.get(i).getCode()));

                    if (bBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(bBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < cBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(cBeans.get(i).getName(),
                            cBeans.get(i).getPinyin(), cBeans.get(i).getCode()));

                    if (cBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(cBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < dBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(dBeans.get(i).getName(),
                            dBeans.get(i).getPinyin(), dBeans.get(i).getCode()));

                    if (dBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(dBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < eBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(eBeans.get(i).getName(),
                            eBeans.get(i).getPinyin(), eBeans.get(i).getCode()));

                    if (eBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(eBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < fBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(fBeans.get(i).getName(),
                            fBeans.get(i).getPinyin(), fBeans.get(i).getCode()));

                    if (fBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(fBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < gBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(gBeans.get(i).getName(),
                            gBeans.get(i).getPinyin(), gBeans.get(i).getCode()));

                    if (gBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(gBeans.get(i).getCode());
                    }
                }
                for (int i = 0; i < hBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(hBeans.get(i).getName(),
                            hBeans.get(i).getPinyin(), hBeans.get(i).getCode()));

                    if (hBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(hBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < jBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(jBeans.get(i).getName(),
                            jBeans.get(i).getPinyin(), jBeans.get(i).getCode()));

                    if (jBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(jBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < kBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(kBeans.get(i).getName(),
                            kBeans.get(i).getPinyin(), kBeans.get(i).getCode()));

                    if (kBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(kBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < lBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(lBeans.get(i).getName(),
                            lBeans.get(i).getPinyin(), lBeans.get(i).getCode()));

                    if (lBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(lBeans.get(i).getCode());
                    }
                }


                for (int i = 0; i < mBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(mBeans.get(i).getName(),
                            mBeans.get(i).getPinyin(), mBeans.get(i).getCode()));

                    if (mBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(mBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < nBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(nBeans.get(i).getName(),
                            nBeans.get(i).getPinyin(), nBeans.get(i).getCode()));

                    if (nBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(nBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < pBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(pBeans.get(i).getName(),
                            pBeans.get(i).getPinyin(), pBeans.get(i).getCode()));

                    if (pBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(pBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < qBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(qBeans.get(i).getName(),
                            qBeans.get(i).getPinyin(), qBeans.get(i).getCode()));

                    if (qBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(qBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < rBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(rBeans.get(i).getName(),
                            rBeans.get(i).getPinyin(), rBeans.get(i).getCode()));

                    if (rBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(rBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < sBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(sBeans.get(i).getName(),
                            sBeans.get(i).getPinyin(), sBeans.get(i).getCode()));

                    if (sBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(sBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < tBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(tBeans.get(i).getName(),
                            tBeans.get(i).getPinyin(), tBeans.get(i).getCode()));

                    if (tBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(tBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < wBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(wBeans.get(i).getName(),
                            wBeans.get(i).getPinyin(), wBeans.get(i).getCode()));

                    if (wBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(wBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < xBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(xBeans.get(i).getName(),
                            xBeans.get(i).getPinyin(), xBeans.get(i).getCode()));

                    if (xBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(xBeans.get(i).getCode());
                    }
                }


                for (int i = 0; i < yBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(yBeans.get(i).getName(),
                            yBeans.get(i).getPinyin(), yBeans.get(i).getCode()));

                    if (yBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(yBeans.get(i).getCode());
                    }
                }

                for (int i = 0; i < zBeans.size(); i++) {
                    cityLocationDao.insertOrReplace(new CityLocation(zBeans.get(i).getName(),
                            zBeans.get(i).getPinyin(), zBeans.get(i).getCode()));

                    if (zBeans.get(i).getName().equals(locationCity)) {
                        SetData.setLocationCityCode(zBeans.get(i).getCode());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(mContext, e);
            }
            // Nothing is returned and onPostExecute is empty, so the result is visible only
            // through the city table and SetData.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Acts on the data of a home pop-up. ac_type "1" opens the web view, but only when ac_url is
     * non-empty. Any other ac_type switches on pop_id, where only "17" has a case.
     */
    public static void startDialogActivity(final Context mContext, HomeDialogBean.DataBean data) {
        try {
            if (data.getAc_type() != null && data.getAc_type().equals("1")) {
                if (!TextUtils.isEmpty(data.getAc_url())) {
                    FoundWebViewActivity.goFoundWebView(mContext, data.getAc_url(), "");
                }
            } else {
                // A null pop_id throws inside this switch and the catch only prints it, so nothing
                // opens. An unmatched id also does nothing.
                switch (data.getPop_id()) {
                    case "17":
                        // The "task" extra goes to HomeActivity, and then "changeFra" and
                        // "changeHs" are posted in that order.
                        Intent intent1 = new Intent(mContext, HomeActivity.class);
                        intent1.putExtra("task", "task");
                        mContext.startActivity(intent1);
                        RxBus.getDefault().post("changeFra");
                        RxBus.getDefault().post("changeHs");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one analytics event whose map holds the single key/value pair passed in.
     */
    public static void foundBuriedPoint(Context mContext, String key, String value, String pointName) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(mContext, pointName, map);
    }

    /**
     * Logs an event with a plain label string instead of an attribute map.
     */
    public static void foundStatistics(Context mContext, String pointName, String flag) {
        MobclickAgent.onEvent(mContext, pointName, flag);
    }
}
