/*
 * Builds one MengShowSquareGridAttr holding a video's full play details (counts, user, URLs,
 * title, share link) from a single JSON object; the list form is not supported and returns null.
 */
package meng.bao.show.cc.cshl.utils.json.showsquare;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show广场视频详情播放信息的解析类
 */
public class ParseShowSquareVideoPlayInfo implements DataParser {

	@Override
	public Object parseData(String data) {
		MengShowSquareGridAttr attr=new MengShowSquareGridAttr();
		try {
			// All twelve values are read with getString, so a missing key stops the remaining
			// fields from being set, but the bean is still returned.
			JSONObject jsonObject= new JSONObject(data);
			attr.setCommentNum(jsonObject.getString("v_comment"));
			attr.setUserPhotoUrl(jsonObject.getString("u_image"));
			attr.setVideoID(jsonObject.getString("id"));
			attr.setVideoURL(jsonObject.getString("v_image"));
			attr.setPlayNum(jsonObject.getString("v_bofang"));
			attr.setSupportNum(jsonObject.getString("v_dianzan"));
			attr.setCreateTime(jsonObject.getString("v_intime"));
			attr.setUserID(jsonObject.getString("u_id"));
			attr.setUserName(jsonObject.getString("u_name"));
			attr.setVideoPlayURL(jsonObject.getString("v_url"));
			attr.setTitle(jsonObject.getString("v_name"));
			attr.setShareUrl(jsonObject.getString("shareurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attr;
	}

	@Override
	public List<?> parseDataArray(String data) {
		
		// Callers must use parseData, because this returns null rather than an empty list.
		return null;
	}

}
