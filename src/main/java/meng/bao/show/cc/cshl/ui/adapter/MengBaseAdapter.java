package meng.bao.show.cc.cshl.ui.adapter;

import android.widget.BaseAdapter;

/**
 * 项目中列表适配器的基类
 */
public abstract class MengBaseAdapter extends BaseAdapter {
}
