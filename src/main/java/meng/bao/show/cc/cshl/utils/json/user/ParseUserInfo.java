/*
 * Builds a User from one JSON object by copying ten string fields, from uid and profile details
 * through coin to the upload and session tokens; parseDataArray returns null.
 */
package meng.bao.show.cc.cshl.utils.json.user;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.utils.json.DataParser;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserInfo implements DataParser
{
    private String Tag = ParseUserInfo.class.getSimpleName();

    @Override
    public Object parseData(String data)
    {
        User mUser = new User();
        // The raw payload carries tokens, so only a marker is logged
        LogFactory.i(Tag, "parsing user info");

        try
        {
            // Fields are set in order and the first missing key stops parsing, so a reply without
            // email leaves email, coin, age, mobile and both tokens unset while uid, sex, name and
            // image stay filled.
            JSONObject jsonObject = new JSONObject(data);
            mUser.setUid(jsonObject.getString("uid"));
            mUser.setSex(jsonObject.getString("sex"));
            mUser.setUserName(jsonObject.getString("username"));
            mUser.setImgUrl(jsonObject.getString("uimage"));
            mUser.setEmail(jsonObject.getString("email"));
            mUser.setCoin(jsonObject.getString("coin"));
            mUser.setAge(jsonObject.getString("age"));
            mUser.setMobile(jsonObject.getString("mobile"));
            mUser.setUploadToken(jsonObject.getString("uploadtoken"));
            mUser.setToken(jsonObject.getString("token"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mUser;
    }

    @Override
    public List<?> parseDataArray(String data)
    {
        return null;
    }

}
