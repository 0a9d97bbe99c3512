/*
 * Contract for checking login state, logging in and out, and opening login screens;
 * LoginController implements it.
 */
package meng.bao.show.cc.cshl.controller.local;

import meng.bao.show.cc.cshl.data.model.User;

public interface LoginInterface {
    public boolean isLogin();
    public void login(User user);
    public boolean logout();
    public void showLoginDialog();
    public void showLoginActivity();

}
