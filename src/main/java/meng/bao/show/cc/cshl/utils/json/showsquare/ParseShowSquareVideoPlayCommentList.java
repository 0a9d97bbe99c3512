/*
 * Reads video comments into MengShowSquareVideoCommentAttr objects from the keys createtime,
 * content, username and uimage. parseData handles one JSON object and parseDataArray a JSON array
 * of them. Both print and swallow JSONException.
 */
package meng.bao.show.cc.cshl.utils.json.showsquare;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show广场视频详情播放评论列表解析类
 */
public class ParseShowSquareVideoPlayCommentList implements DataParser {

	@Override
	public Object parseData(String data) {
		MengShowSquareVideoCommentAttr attr=new MengShowSquareVideoCommentAttr();
		try {
			JSONObject jsonObject= new JSONObject(data);
			// Keys are read in order, so a failure part way leaves the later fields unset on the
			// returned bean. The caller still always gets a non-null object.
			attr.setmCommentTime(jsonObject.getString("createtime"));
			attr.setmCommentContent(jsonObject.getString("content"));
			attr.setUserName(jsonObject.getString("username"));
			attr.setmUserPhotoRUL(jsonObject.getString("uimage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attr;
	}

	@Override
	public List<?> parseDataArray(String data) {
		ArrayList<MengShowSquareVideoCommentAttr> list=new ArrayList<MengShowSquareVideoCommentAttr>();
		try {
			JSONArray jsonArray= new JSONArray(data);
			for(int x=0;x<jsonArray.length();x++){
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				MengShowSquareVideoCommentAttr attr=new MengShowSquareVideoCommentAttr();
				attr.setmCommentTime(jsonObject.getString("createtime"));
				attr.setmCommentContent(jsonObject.getString("content"));
				attr.setUserName(jsonObject.getString("username"));
				attr.setmUserPhotoRUL(jsonObject.getString("uimage"));
				// Each comment is added only once all four keys are read. On error, earlier
				// comments are returned and the rest are dropped.
				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
