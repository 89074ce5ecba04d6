package com.zaldevo.base.define;

/**
 * Enums shared by the models and services.
 */
public class MCBaseDefine {

	/** 课程小节的类型 */
	public enum MCMediaType {
		MC_VIDEO_TYPE, // 视频
		MC_PROGRAMME_TYPE, // 图文
		MC_DOC_TYPE, // 文档
		MC_RESOURCE_TYPE, // 资源
		MC_COURSEWARE_TYPE, // 三分屏课件
		MC_HOMEWORK_TYPE, // 作业
		MC_TOPIC_TYPE, // 讨论
		MC_EVALUATION_TYPE, // 测验
		MC_LINK_TYPE, // 链接
		MC_LIVE_TYPE, // 直播
		MC_COMMENT // 评价
	}

	/** 性别 */
	public enum MCGender {
		MC_GENDER_UNKNOWN, MC_GENDER_MALE, MC_GENDER_FEMALE
	}

	/** 用户类型 */
	public enum MCUserType {
		MC_USER_TYPE_NORMAL, // 学员
		MC_USER_TYPE_TEACHER // 教师
	}

	/** 版本升级类型 */
	public enum MCUpgradeType {
		MC_UPGRADE_TYPE_NO_UPGRADE, // 无需升级
		MC_UPGRADE_TYPE_NEED_UPGRADE, // 可选升级
		MC_UPGRADE_TYPE_MUST_UPGRADE // 强制升级
	}

	/**
	 * 下载内容的类型. value() is the number stored as text in the download table's type column.
	 */
	public enum MCDownloadNodeType {
		MC_VIDEO_TYPE(1), // 视频
		MC_SFP_TYPE(2), // 三分屏
		MC_RESOURCE_TYPE(3), // 资源
		MC_SFP_AND_VIDEO_TYPE(4); // 查询时：三分屏和视频

		private final int value;

		MCDownloadNodeType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * The type whose value() is the number in text; null for text that names none.
		 */
		public static MCDownloadNodeType initWithString(String text) {
			try {
				int v = Integer.parseInt(text.trim());
				for (MCDownloadNodeType type : values()) {
					if (type.value == v) {
						return type;
					}
				}
			} catch (Exception e) {
				// not a number
			}
			return null;
		}
	}
}
