/*
 * A mutable record of the user's profile and credentials. Every field starts as "" rather than
 * null, so a freshly built User returns "" from every getter. The two-argument constructor fills
 * only the login pair. The other fields are filled one setter at a time.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 当前用户，登录后存入本地数据库(表 user，每个字段一列)。
 * imgUrl 为 "0" 时没有头像，uploadToken 为七牛上传凭证，state 为 UserInfo.LOGIN/LOGOUT。
 * 字段默认为空字符串：未登录的用户 uid 为空，手机注册的用户没有 token
 */
public class User {

	/**
	 * An unset uid holds "" rather than null, so test it with isEmpty() rather than against null.
	 */
	private String uid = "";
	private String passWord = "";
	private String sex = "";
	private String userName = "";
	private String imgUrl = "";
	private String email = "";
	private String coin = "";
	private String age = "";
	private String mobile = "";
	private String uploadToken = "";
	private String token = "";
	private String state = "";

	public User() {
	}

	/**
	 * Sets only uid and passWord; the other ten fields keep their "" defaults until set.
	 */
	public User(String uid, String passWord) {
		this.uid = uid;
		this.passWord = passWord;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getState() {
		return state;
	}

	/**
	 * Like every setter here, this accepts null. A null replaces the "" default, so a getter can
	 * return null after all.
	 */
	public void setState(String state) {
		this.state = state;
	}

}
