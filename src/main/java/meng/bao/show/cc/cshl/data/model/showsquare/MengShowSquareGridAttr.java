package meng.bao.show.cc.cshl.data.model.showsquare;

/**
 * 萌秀场视频，videoURL 为封面图地址，videoPlayURL 为播放地址。
 * 字段与浏览记录 MengShowRecordAttr 相同
 */
public class MengShowSquareGridAttr extends MengShowRecordAttr {

}
