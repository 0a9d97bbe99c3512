package meng.bao.show.cc.cshl.ui.widget.media;

/**
 *
 * 音频播放器控制器
 *
 */
public class AudioController {

}
