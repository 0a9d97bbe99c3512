/*
 * Holds one lesson period's video id, local path, title and url as Strings behind plain accessors.
 * Every field starts as null. There is no link between periodUrl and localPath, so a caller must
 * set each one itself and keep the two consistent.
 */
package meng.bao.show.cc.cshl.data.model.school;

/**
 * 课时列表
 */
public class PeriodAttr {
    private String  video_id;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    //视频名称
    private String periodTitle;
    public String getPeriodTitle() {
        return periodTitle;
    }

    public void setPeriodTitle(String periodTitle) {
        this.periodTitle = periodTitle;
    }
    //视频地址
    private String periodUrl;
    public String getPeriodUrl() {
        return periodUrl;
    }

    public void setPeriodUrl(String periodUrl) {
        this.periodUrl = periodUrl;
    }
}
