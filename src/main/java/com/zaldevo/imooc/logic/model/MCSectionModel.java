/*
 * Holds one course section (a video, document, test, link and so on) and builds it from a JSON
 * record in modelWithData. Converter methods map the server's type and status words onto the
 * shared media-type enum and the local section-status enum. modelWithData must set the type before
 * it handles the link, because video links and other links become full URLs by different rules.
 * Relative video links may be resolved against an address read from shared preferences, which is
 * also written into the shared Const.LEARNSPACEADRESS field. The remaining members are accessors,
 * including orgName and orgStatus, which keep a second copy of the parsed title and status.
 */
package com.zaldevo.imooc.logic.model;

import android.text.TextUtils;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.type.MCTime;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable {
	private String id;
	private String name;
	private String time;
	private MCBaseDefine.MCMediaType type;
	private String sharedUrl;
	private long mediaSize;
	private String mediaUrl;
	private MCTime duration;
	private MCTime progress;
	private long downloadMediaSize;
	private String note;
	private MCDate lastdate;
	private int seq;
	private int chapterId;
	private String courseId;
	private int chapterSeq;
	private MCSectionStatus status;
	private MCCourseFocusStatus isFocused;
	private String seekTime;//记录的播放时间
	private String sectionTimeTotal;//时间总数
    private MCSectionStatus orgStatus;
    private String orgName;
    private String testInfo;//自测：各题型的题数和每题分值(JSON)

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Play state of a section; value() gives 0 to 3 in declaration order. The JSON parser never
     * yields MC_SECTION_PLAYING, so that state can only come from setStatus.
     */
    public static enum MCSectionStatus {
		MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0),
		MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1),
		MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2),
		MC_SECTION_FINISH("MC_SECTION_FINISH", 3);

		private String key;
		private int value;

		private MCSectionStatus(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public int value() {
			return this.value;
		}

	}

	public static enum MCCourseFocusStatus {
		MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0),
		MC_COURSE_UNFOCUSED("MC_COURSE_UNFOCUSED", 1);

		private MCCourseFocusStatus(String key, int value) {
		}
	}

	/**
	 * Maps 1 to focused and every other integer, including 0, to unfocused; the first assignment
	 * is always overwritten.
	 */
	MCCourseFocusStatus convertCourseFocusStatusFromInt(int type) {
		MCCourseFocusStatus status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
		if (type == 1) {
			status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
		} else
			status = MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
		return status;
	}

	/**
	 * Maps server status words: "untouch", null or any unknown word gives UNPLAY, "incomplete"
	 * gives PLAYED (not PLAYING), and "completed" gives FINISH.
	 */
	MCSectionStatus convertStatusFromString(String str) {
		MCSectionStatus status = MCSectionStatus.MC_SECTION_UNPLAY;
		if ("untouch".equals(str)) {
			status = MCSectionStatus.MC_SECTION_UNPLAY;
		} else if ("incomplete".equals(str)) {
			status = MCSectionStatus.MC_SECTION_PLAYED;
		} else if ("completed".equals(str)) {
			status = MCSectionStatus.MC_SECTION_FINISH;
		} else {
			status = MCSectionStatus.MC_SECTION_UNPLAY;
		}

		return status;
	}

	/**
	 * Returns null for a null or unrecognised type string, so any comparison of getType() with a
	 * media type finds no match. Note that "text" maps to the programme type and "test" maps to
	 * the evaluation type.
	 */
	MCMediaType convertMediaTypeFromString(String type) {
		MCMediaType mediaType = null;
		if ("video".equals(type)) {
			mediaType = MCMediaType.MC_VIDEO_TYPE;
		} else if ("text".equals(type)) {
			mediaType = MCMediaType.MC_PROGRAMME_TYPE;
		} else if ("doc".equals(type)) {
			mediaType = MCMediaType.MC_DOC_TYPE;
		} else if ("resource".equals(type)) {
			mediaType = MCMediaType.MC_RESOURCE_TYPE;
		} else if ("courseware".equals(type)) {
			mediaType = MCMediaType.MC_COURSEWARE_TYPE;
		} else if ("homework".equals(type)) {
			mediaType = MCMediaType.MC_HOMEWORK_TYPE;
		} else if ("topic".equals(type)) {
			mediaType = MCMediaType.MC_TOPIC_TYPE;
		} else if ("test".equals(type)) {
			mediaType = MCMediaType.MC_EVALUATION_TYPE;
		} else if ("link".equals(type)) {
			mediaType = MCMediaType.MC_LINK_TYPE;
		} else if ("live".equals(type)) {
			mediaType = MCMediaType.MC_LIVE_TYPE;
		}else if ("comment".equals(type)) {
			mediaType = MCMediaType.MC_COMMENT;
		}
		return mediaType;
	}

    public void setSectionTimeTotal(String sectionTimeTotal) {
        this.sectionTimeTotal = sectionTimeTotal;
    }

    public String getSectionTimeTotal() {
        return sectionTimeTotal;
    }

    /**
	 * @param seekTime
	 *            the seekTime to set
	 */
	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	/**
	 * @return the seekTime
	 */
	public String getSeekTime() {
		return seekTime;
	}

	/**
	 * @return the chapterId
	 */
	public int getChapterId() {
		return chapterId;
	}

	/**
	 * @return the chapterSeq
	 */
	public int getChapterSeq() {
		return chapterSeq;
	}

	/**
	 * @return the downloadMediaSize
	 */
	public long getDownloadMediaSize() {
		return downloadMediaSize;
	}

	/**
	 * @return the duration
	 */
	public MCTime getDuration() {
		return duration;
	}

	/**
	 * @return the isFocused
	 */
	public MCCourseFocusStatus getIsFocused() {
		return isFocused;
	}

	/**
	 * @return the lastdate
	 */
	public MCDate getLastdate() {
		return lastdate;
	}

	/**
	 * @return the mediaSize
	 */
	public long getMediaSize() {
		return mediaSize;
	}

	/**
	 * @return the mediaUrl
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the progress
	 */
	public MCTime getProgress() {
		return progress;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @return the sharedUrl
	 */
	public String getSharedUrl() {
		return sharedUrl;
	}

	/**
	 * @return the status
	 */
	public MCSectionStatus getStatus() {
		return status;
	}

	/**
	 * @return the type
	 */
	public MCMediaType getType() {
		return type;
	}

	// 根据data中的json数据创建新的章节对象
	@Override
	public MCSectionModel modelWithData(Object data) {
		// Returns null only when data is null or its text is not a JSON object. Once the new model
		// exists, a later exception is printed and the partly filled model is still returned. Each
		// field is set only when its key is present, so absent keys leave Java defaults.
		MCSectionModel sectionModel = null;

		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data.toString());

				sectionModel = new MCSectionModel();
				if (jsonObject.has("id"))
					sectionModel.setId(jsonObject.getString("id"));
				if (jsonObject.has("title")) {
					sectionModel.setName(jsonObject.getString("title"));
                    // orgName keeps a second copy of the title, so later setName calls leave the
                    // parsed title available.
                    sectionModel.setOrgName(jsonObject.getString("title"));
				}
				if (jsonObject.has("type"))
					sectionModel.setType(convertMediaTypeFromString(jsonObject
							.getString("type")));
				// The type was set just above and decides which URL rule applies; a section with a
				// missing or unknown type takes the non-video branch.
				if (jsonObject.has("link")) {
					String link = jsonObject.getString("link");

					if (sectionModel.getType() == MCMediaType.MC_VIDEO_TYPE) {
						// Drops one leading slash, e.g. "/v/a.mp4" becomes "v/a.mp4", which the
						// branch below joins after BASE_PATH and "/".
						if (link.startsWith("/"))
							link = link.substring(1, link.length());
						// Only relative .mp4 paths are rewritten; absolute URLs and other relative
						// video paths are stored as given.
						if (link.endsWith(".mp4") && !StringUtils.isNetUrl(link)) {
							if (!Const.IS_XHW) {
								link = RequestUrl.getInstance().MODEL_BASE
										+ link;
							} else {
								// Rereads the address from preferences on each parse and writes it
								// into the shared Const field, so other readers of that field see
								// the latest value. An empty stored address leaves baseUrl empty,
								// giving a link that starts with BASE_PATH.
								Const.LEARNSPACEADRESS = SharedPreferenceUtils.getData(
		                                MoocApplication.getInstance(), "learnspaceaddress", "");
								String baseUrl = Const.LEARNSPACEADRESS;
								if (!TextUtils.isEmpty(baseUrl) && !StringUtils.isNetUrl(baseUrl)) {
									baseUrl = "http://" + baseUrl;
								}
								link = baseUrl + Const.BASE_PATH + "/" + link;
							}
						}
						// Video sections set only mediaUrl; their sharedUrl stays null.
						sectionModel.setMediaUrl(link);
					} else {
						// Non-video relative links are prefixed with MODEL_BASE without the
						// leading-slash trimming done for videos. Absolute links on the course
						// site that lack the /learning path get it inserted right after the host.
						if (!StringUtils.isNetUrl(link)) {
							link = RequestUrl.getInstance().MODEL_BASE + link;
						} else {
							if (link.contains("http://www.courses.example")
									&& !link.contains("/learning")) {
								link = link.replace("http://www.courses.example",
										"http://www.courses.example/learning");
							}
						}
						sectionModel.setMediaUrl(link);
						sectionModel.setSharedUrl(link);
					}
				}
				// Checking has together with isNull skips both absent keys and JSON nulls, so
				// these fields stay null.
				if (jsonObject.has("timeInHMS")&&!jsonObject.isNull("timeInHMS"))
					sectionModel.setSectionTimeTotal(jsonObject.optString("timeInHMS"));
				if (jsonObject.has("note")&&!jsonObject.isNull("note"))
					sectionModel.setNote(jsonObject.getString("note"));
				if (jsonObject.has("testInfo")&&!jsonObject.isNull("testInfo"))
					sectionModel.testInfo = jsonObject.getString("testInfo");

				if (sectionModel.getType() == MCMediaType.MC_COURSEWARE_TYPE) {
					if (sectionModel.getName() != null && sectionModel.getName().contains("FLASH")) {
					}
				}
				// optString gives "" for a missing status, which maps to UNPLAY. orgStatus then
				// keeps this parsed value apart from later setStatus calls.
				sectionModel.setStatus(convertStatusFromString(jsonObject
						.optString("status")));
                sectionModel.setOrgStatus(sectionModel.getStatus());

				// Duration comes from "time" in seconds; e.g. 90 becomes 90000 ms. The
				// multiplication is int arithmetic, so values above 2147483 seconds wrap. A
				// non-numeric time makes getInt throw into the catch, leaving duration and
				// progress unset.
				if (sectionModel.getType() == MCMediaType.MC_VIDEO_TYPE) {
					int time = 0;
					if (jsonObject.has("time")) {
						time = jsonObject.getInt("time");
					}
					sectionModel
							.setDuration(MCTime.timeWithMilliseconds(time * 1000));
					sectionModel.setProgress(MCTime.timeWithMilliseconds(0));
					sectionModel.setDownloadMediaSize(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sectionModel;
	}

	/**
	 * @param chapterId
	 *            the chapterId to set
	 */
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * @param chapterSeq
	 *            the chapterSeq to set
	 */
	public void setChapterSeq(int chapterSeq) {
		this.chapterSeq = chapterSeq;
	}

	/**
	 * @param downloadMediaSize
	 *            the downloadMediaSize to set
	 */
	public void setDownloadMediaSize(long downloadMediaSize) {
		this.downloadMediaSize = downloadMediaSize;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(MCTime duration) {
		this.duration = duration;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param isFocused
	 *            the isFocused to set
	 */
	public void setIsFocused(MCCourseFocusStatus isFocused) {
		this.isFocused = isFocused;
	}

	/**
	 * @param lastdate
	 *            the lastdate to set
	 */
	public void setLastdate(MCDate lastdate) {
		this.lastdate = lastdate;
	}

	/**
	 * @param mediaSize
	 *            the mediaSize to set
	 */
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}

	/**
	 * @param mediaUrl
	 *            the mediaUrl to set
	 */
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(MCTime progress) {
		this.progress = progress;
	}

	/**
	 * @param seq
	 *            the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @param sharedUrl
	 *            the sharedUrl to set
	 */
	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(MCSectionStatus status) {
		this.status = status;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(MCMediaType type) {
		this.type = type;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

    public MCSectionStatus getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(MCSectionStatus orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getTestInfo() {
        return testInfo;
    }
}
