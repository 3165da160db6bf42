/*
 * Builds one DAO for each of the nine tables and exposes each through a getter. For each DAO, the
 * constructor clones the config registered by DaoMaster, gives the clone an identity scope of the
 * requested type, then builds the DAO on it with this session. registerDao links each entity class
 * to its DAO, so the generic session methods inherited from AbstractDaoSession can find the right
 * DAO from an entity's class. All DAOs share the one Database passed in.
 */
package com.telnono.quanmin.app.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own copy of the DaoConfig and identity scope. Written
 * in greenDAO 3's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configs. Each carries this session's identity scope, so
     * entities cached in one session are not seen by another.
     */
    private final DaoConfig attentionDaoConfig;
    private final DaoConfig browsingHistoryDaoConfig;
    private final DaoConfig channelDaoConfig;
    private final DaoConfig videoChannelDaoConfig;
    private final DaoConfig cityLocationDaoConfig;
    private final DaoConfig collectDaoConfig;
    private final DaoConfig commentLikeDaoConfig;
    private final DaoConfig readHistoryDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    /**
     * Created once in the constructor and returned by the getters below, so all callers of one
     * session share each DAO and its cache.
     */
    private final AttentionDao attentionDao;
    private final BrowsingHistoryDao browsingHistoryDao;
    private final ChannelDao channelDao;
    private final VideoChannelDao videoChannelDao;
    private final CityLocationDao cityLocationDao;
    private final CollectDao collectDao;
    private final CommentLikeDao commentLikeDao;
    private final ReadHistoryDao readHistoryDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps DaoMaster's shared config free of a scope; without it, two sessions would
        // share one identity cache. get returns null for a class not registered in DaoMaster's
        // constructor, and clone then throws a NullPointerException.
        attentionDaoConfig = daoConfigMap.get(AttentionDao.class).clone();
        // With IdentityScopeType.None no cache is made, so each load builds a new object.
        attentionDaoConfig.initIdentityScope(type);

        browsingHistoryDaoConfig = daoConfigMap.get(BrowsingHistoryDao.class).clone();
        browsingHistoryDaoConfig.initIdentityScope(type);

        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        videoChannelDaoConfig = daoConfigMap.get(VideoChannelDao.class).clone();
        videoChannelDaoConfig.initIdentityScope(type);

        cityLocationDaoConfig = daoConfigMap.get(CityLocationDao.class).clone();
        cityLocationDaoConfig.initIdentityScope(type);

        collectDaoConfig = daoConfigMap.get(CollectDao.class).clone();
        collectDaoConfig.initIdentityScope(type);

        commentLikeDaoConfig = daoConfigMap.get(CommentLikeDao.class).clone();
        commentLikeDaoConfig.initIdentityScope(type);

        readHistoryDaoConfig = daoConfigMap.get(ReadHistoryDao.class).clone();
        readHistoryDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are scoped, since each DAO takes its identity
        // scope from the config handed to it.
        attentionDao = new AttentionDao(attentionDaoConfig, this);
        browsingHistoryDao = new BrowsingHistoryDao(browsingHistoryDaoConfig, this);
        channelDao = new ChannelDao(channelDaoConfig, this);
        videoChannelDao = new VideoChannelDao(videoChannelDaoConfig, this);
        cityLocationDao = new CityLocationDao(cityLocationDaoConfig, this);
        collectDao = new CollectDao(collectDaoConfig, this);
        commentLikeDao = new CommentLikeDao(commentLikeDaoConfig, this);
        readHistoryDao = new ReadHistoryDao(readHistoryDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        // The keys are entity classes, so a session call such as insert(new SearchHistory(null,
        // text)) is routed to searchHistoryDao.
        registerDao(Attention.class, attentionDao);
        registerDao(BrowsingHistory.class, browsingHistoryDao);
        registerDao(Channel.class, channelDao);
        registerDao(VideoChannel.class, videoChannelDao);
        registerDao(CityLocation.class, cityLocationDao);
        registerDao(Collect.class, collectDao);
        registerDao(CommentLike.class, commentLikeDao);
        registerDao(ReadHistory.class, readHistoryDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    public AttentionDao getAttentionDao() {
        return attentionDao;
    }

    public BrowsingHistoryDao getBrowsingHistoryDao() {
        return browsingHistoryDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public VideoChannelDao getVideoChannelDao() {
        return videoChannelDao;
    }

    public CityLocationDao getCityLocationDao() {
        return cityLocationDao;
    }

    public CollectDao getCollectDao() {
        return collectDao;
    }

    public CommentLikeDao getCommentLikeDao() {
        return commentLikeDao;
    }

    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }
}
