/*
 * Holds two Strings, a task state and a coin amount, each read and written through a plain getter
 * and setter.
 */
package meng.bao.show.cc.cshl.data.model;

//    s_state	String		任务状态  0成功 1失败
//    coin	String		金币数量

public class TaskGetBean {
    private String s_state, coin;

    public String getS_state() {
        return s_state;
    }

    public void setS_state(String s_state) {
        this.s_state = s_state;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
