/*
 * Central table of ad slot IDs and of spacing numbers for mixing ads into lists. Every getter
 * picks its slot's ID by comparing AD_CHANNEL with "1" to "5": "1" returns the matching private
 * field, "2" to "5" return their own literals, and any other value returns the same ID as "1".
 * AD_CHANNEL is a compile-time constant, so each result is fixed at build time.
 */
package com.telnono.quanmin.app.utils;

public class AdConstant {

	// 渠道号，决定使用哪一组广告位
	private static final String AD_CHANNEL = "5";

	/**
	 * The private fields in this group and the next hold the channel-1 IDs and are read only
	 * through the getters.
	 */
	private static final String ArticleAdvertisingID = "YOUR_ARTICLE_ADVERTISING_ID_1"; // 文章tag广告下载ID
	private static final String ImageAdvertisingID = "YOUR_IMAGE_ADVERTISING_ID_1"; // 图片tag广告下载ID
	private static final String RecommendLikeADID = "YOUR_RECOMMEND_LIKE_AD_ID_1"; // 进详情页面推荐点赞时广告
	private static final String APPADID = "YOUR_APP_AD_ID_1"; // 应用宝渠道包唯一的id
	private static final String VideoListADID = "YOUR_VIDEO_LIST_AD_ID_1"; // 视频列表广告
	private static final String ArticleListADID = "YOUR_ARTICLE_LIST_AD_ID_1"; // 文章列表广告
	private static final String ImgListADID = "YOUR_IMG_LIST_AD_ID_1"; // 图片列表广告
	private static final String SignInBannerID = "YOUR_SIGN_IN_BANNER_ID_1";// 签到成功后瀑布流Banner广告的Id
	private static final String SplashPosID = "YOUR_SPLASH_POS_ID_1"; // 开屏广告Id
	private static final String SignInID = "YOUR_SIGN_IN_ID_1"; // 签到成功后插屏广告Id
	private static final String UserCenterID = "YOUR_USER_CENTER_ID_1"; // 个人中心插屏广告Id

	/**
	 * BD-prefixed IDs for the same kinds of slots, plus one for the article detail footer, each
	 * with its own getter.
	 */
	private static final String BDArticleAdvertisingID = "YOUR_BD_ARTICLE_ADVERTISING_ID_1"; // 文章tag广告下载ID
	private static final String BDImageAdvertisingID = "YOUR_BD_IMAGE_ADVERTISING_ID_1"; // 图片tag广告下载ID
	private static final String BDRecommendLikeADID = "YOUR_BD_RECOMMEND_LIKE_AD_ID_1"; // 进详情页面推荐点赞时广告
	private static final String BDArticleListADID = "YOUR_BD_ARTICLE_LIST_AD_ID_1"; // 文章列表广告
	private static final String BDImgListADID = "YOUR_BD_IMG_LIST_AD_ID_1"; // 图片列表广告
	private static final String BDVideoListADID = "YOUR_BD_VIDEO_LIST_AD_ID_1"; // 视频列表广告
	private static final String BDArticleSixImgID = "YOUR_BD_ARTICLE_SIX_IMG_ID_1"; // 文章详情页尾
	private static final String BDSplashPosID = "YOUR_BD_SPLASH_POS_ID_1"; // 开屏广告Id

	/**
	 * Public and not final, so any code can reassign it at run time; unlike the other IDs it has
	 * no channel lookup.
	 */
	public static String BianXianMao_ADID = "YOUR_BIANXIANMAO_AD_ID"; // 变现猫

	/**
	 * The intervals pair by name with the FIRST_*_POSITION values below; the BD-prefixed set
	 * spaces ads further apart (6 and 10 items) than the plain set (5 and 5).
	 */
	public static final int LIKE_ITEMS_PER_AD = 5; // 每5条原始item插入一条广告
	public static final int ITEMS_PER_AD = 5; // 每5条原始item插入一条广告
	public static final int ITEMS_PER_BDAD = 10; // 每10条原始item插入一条广告
	public static final int LIKE_ITEMS_PER_BDAD = 6; // 每6条原始item插入一条广告
	public static final int FIRST_LIKE_AD_POSITION = 2; // 首条广告插入位置
	public static final int FIRST_ARTICLE_AD_POSITION = 4; // 首条广告插入位置
	public static final int FIRST_LIKE_BDAD_POSITION = 5; // 首条广告插入位置
	public static final int FIRST_ARTICLE_BDAD_POSITION = 11; // 首条广告插入位置

	public static final int AD_COUNT = 5;

	/**
	 * Channel "1" reads SignInBannerID, and the final return repeats that same ID for unknown
	 * channels, so keep the two equal if either changes.
	 */
	public static String getSignInBannerID() {
		if ("1".equals(AD_CHANNEL)) {
			return SignInBannerID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_BANNER_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_BANNER_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_BANNER_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_BANNER_ID_5";
		}
		return "YOUR_SIGN_IN_BANNER_ID_1";
	}

	/**
	 * Same five-branch lookup, with SignInID's value serving as both the channel-1 result and the
	 * fallback.
	 */
	public static String getSignInID() {
		if ("1".equals(AD_CHANNEL)) {
			return SignInID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_SIGN_IN_ID_5";
		}
		return "YOUR_SIGN_IN_ID_1";
	}

	/**
	 * With AD_CHANNEL at "5" this returns the fifth literal; the UserCenterID field is reached
	 * only on channel "1".
	 */
	public static String getUserCenterID() {
		if ("1".equals(AD_CHANNEL)) {
			return UserCenterID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_USER_CENTER_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_USER_CENTER_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_USER_CENTER_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_USER_CENTER_ID_5";
		}
		return "YOUR_USER_CENTER_ID_1";
	}

	/**
	 * A new channel needs a branch here and in every sibling getter, or it quietly gets the
	 * channel-1 ID.
	 */
	public static String getBDArticleSixImgID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDArticleSixImgID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_SIX_IMG_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_SIX_IMG_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_SIX_IMG_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_SIX_IMG_ID_5";
		}
		return "YOUR_BD_ARTICLE_SIX_IMG_ID_1";
	}

	/**
	 * Comparison uses String.equals, so "05" or " 5" would fall through to the default ID.
	 */
	public static String getBDSplashPosID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDSplashPosID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_SPLASH_POS_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_SPLASH_POS_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_SPLASH_POS_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_SPLASH_POS_ID_5";
		}
		return "YOUR_BD_SPLASH_POS_ID_1";
	}

	/**
	 * Channel "1" and unknown channels share BDRecommendLikeADID's value.
	 */
	public static String getBDRecommendLikeADID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDRecommendLikeADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_RECOMMEND_LIKE_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_RECOMMEND_LIKE_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_RECOMMEND_LIKE_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_RECOMMEND_LIKE_AD_ID_5";
		}
		return "YOUR_BD_RECOMMEND_LIKE_AD_ID_1";
	}

	/**
	 * Resolved per channel, with the channel-1 value as the fallback.
	 */
	public static String getBDArticleListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDArticleListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_LIST_AD_ID_5";
		}
		return "YOUR_BD_ARTICLE_LIST_AD_ID_1";
	}

	/**
	 * Branches are checked from "1" to "5", so at most five comparisons run per call.
	 */
	public static String getBDImgListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDImgListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMG_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMG_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMG_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMG_LIST_AD_ID_5";
		}
		return "YOUR_BD_IMG_LIST_AD_ID_1";
	}

	/**
	 * Nothing is cached; each call repeats the literal comparisons.
	 */
	public static String getBDVideoListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDVideoListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_VIDEO_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_VIDEO_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_VIDEO_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_VIDEO_LIST_AD_ID_5";
		}
		return "YOUR_BD_VIDEO_LIST_AD_ID_1";
	}

	/**
	 * Same channel lookup as the rest of the BD-prefixed getters.
	 */
	public static String getBDArticleAdvertisingID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDArticleAdvertisingID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_ADVERTISING_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_ADVERTISING_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_ADVERTISING_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_ARTICLE_ADVERTISING_ID_5";
		}
		return "YOUR_BD_ARTICLE_ADVERTISING_ID_1";
	}

	/**
	 * The channel-1 field and the fallback literal hold the same string.
	 */
	public static String getBDImageAdvertisingID() {
		if ("1".equals(AD_CHANNEL)) {
			return BDImageAdvertisingID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMAGE_ADVERTISING_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMAGE_ADVERTISING_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMAGE_ADVERTISING_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_BD_IMAGE_ADVERTISING_ID_5";
		}
		return "YOUR_BD_IMAGE_ADVERTISING_ID_1";
	}

	/**
	 * One value per channel; channel "1" returns APPADID.
	 */
	public static String getAPPADID() {
		if ("1".equals(AD_CHANNEL)) {
			return APPADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_APP_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_APP_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_APP_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_APP_AD_ID_5";
		}
		return "YOUR_APP_AD_ID_1";
	}

	/**
	 * Plain-set splash ID; getBDSplashPosID is its BD-prefixed counterpart, and both follow
	 * AD_CHANNEL together.
	 */
	public static String getSplashPosID() {
		if ("1".equals(AD_CHANNEL)) {
			return SplashPosID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_SPLASH_POS_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_SPLASH_POS_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_SPLASH_POS_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_SPLASH_POS_ID_5";
		}
		return "YOUR_SPLASH_POS_ID_1";
	}

	/**
	 * Plain-set counterpart of getBDRecommendLikeADID under the same channel.
	 */
	public static String getRecommendLikeADID() {
		if ("1".equals(AD_CHANNEL)) {
			return RecommendLikeADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_RECOMMEND_LIKE_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_RECOMMEND_LIKE_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_RECOMMEND_LIKE_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_RECOMMEND_LIKE_AD_ID_5";
		}
		return "YOUR_RECOMMEND_LIKE_AD_ID_1";
	}

	/**
	 * Plain-set article list ID, resolved by the shared channel lookup.
	 */
	public static String getArticleListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return ArticleListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_LIST_AD_ID_5";
		}
		return "YOUR_ARTICLE_LIST_AD_ID_1";
	}

	/**
	 * Plain-set image list ID, keyed on the same channel as every other getter.
	 */
	public static String getImgListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return ImgListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_IMG_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_IMG_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_IMG_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_IMG_LIST_AD_ID_5";
		}
		return "YOUR_IMG_LIST_AD_ID_1";
	}

	/**
	 * Plain-set video list ID; unknown channels get the channel-1 value.
	 */
	public static String getVideoListADID() {
		if ("1".equals(AD_CHANNEL)) {
			return VideoListADID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_VIDEO_LIST_AD_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_VIDEO_LIST_AD_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_VIDEO_LIST_AD_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_VIDEO_LIST_AD_ID_5";
		}
		return "YOUR_VIDEO_LIST_AD_ID_1";
	}

	/**
	 * Plain-set article tag download ID, chosen per channel.
	 */
	public static String getArticleAdvertisingID() {
		if ("1".equals(AD_CHANNEL)) {
			return ArticleAdvertisingID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_ADVERTISING_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_ADVERTISING_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_ADVERTISING_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_ARTICLE_ADVERTISING_ID_5";
		}
		return "YOUR_ARTICLE_ADVERTISING_ID_1";
	}

	/**
	 * Like every getter here it never returns null, since each path ends in a string.
	 */
	public static String getImageAdvertisingID() {
		if ("1".equals(AD_CHANNEL)) {
			return ImageAdvertisingID;
		} else if ("2".equals(AD_CHANNEL)) {
			return "YOUR_IMAGE_ADVERTISING_ID_2";
		} else if ("3".equals(AD_CHANNEL)) {
			return "YOUR_IMAGE_ADVERTISING_ID_3";
		}else if ("4".equals(AD_CHANNEL)) {
			return "YOUR_IMAGE_ADVERTISING_ID_4";
		}else if ("5".equals(AD_CHANNEL)) {
			return "YOUR_IMAGE_ADVERTISING_ID_5";
		}
		return "YOUR_IMAGE_ADVERTISING_ID_1";
	}

}
