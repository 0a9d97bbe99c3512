/*
 * Reads one JSON object describing an uploaded video and its uploader into a
 * MengGCUploadVideoAttr. The u_ keys become user fields, and id plus the v_ keys become video
 * fields. Only parseData is implemented; parseDataArray returns null.
 */
package meng.bao.show.cc.cshl.utils.json.factory;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.factory.MengGCUploadVideoAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUploadVideo implements DataParser {

	@Override
	public Object parseData(String data) {
		MengGCUploadVideoAttr attr = new MengGCUploadVideoAttr();
		// The attr exists before parsing, so it is returned even on a JSON error; the setters
		// after the failing key are skipped, and those fields are left unset.
		try {
			JSONObject jsonObject = new JSONObject(data);
			
			attr.setUserImage(jsonObject.getString("u_image"));
			attr.setUserName(jsonObject.getString("u_name"));
			attr.setUserID(jsonObject.getString("u_id"));
			attr.setVideoID(jsonObject.getString("id"));
			attr.setVideoImage(jsonObject.getString("v_image"));
			attr.setVideoContent(jsonObject.getString("v_content"));
			attr.setVideoCreateTime(jsonObject.getString("v_intime"));
			attr.setVideoPlayUrl(jsonObject.getString("v_url"));
			attr.setVideoTitle(jsonObject.getString("v_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attr;
	}

	@Override
	public List<?> parseDataArray(String data) {
		return null;
	}
}
