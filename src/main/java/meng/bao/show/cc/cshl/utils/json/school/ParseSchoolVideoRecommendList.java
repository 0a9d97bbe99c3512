/*
 * Parses school video recommendations. parseData builds one detailed SchoolVideoRecommendAttr from
 * a JSON object, including the play URL and comment count; when s_isset is "1" it also fills a
 * list of periods from s_list through parsePeriodArray. parseDataArray builds lighter entries from
 * a JSON array with only the eight summary fields. Both catch JSONException and return whatever
 * was filled so far rather than throwing.
 */
package meng.bao.show.cc.cshl.utils.json.school;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSchoolVideoRecommendList implements DataParser {
	/**
	 * Tag for the log line written by parsePeriodArray.
	 */
	public static final String TAG=ParseSchoolVideoRecommendList.class.getSimpleName();
	@Override
	public Object parseData(String data) {
		SchoolVideoRecommendAttr attr = new SchoolVideoRecommendAttr();
		try {
			JSONObject jsonObject = new JSONObject(data);
			attr.setVideo_id(jsonObject.getString("id"));
			attr.setOrganizationName(jsonObject.getString("s_orgname"));
			attr.setVideoName(jsonObject.getString("s_name"));
			attr.setVideoContent(jsonObject.getString("s_content"));
			attr.setVideoImage(jsonObject.getString("s_image"));
			attr.setVideoPeriod(jsonObject.getString("s_keshi"));
			attr.setOrganizationID(jsonObject.getString("s_orgid"));
			attr.setVideoIfication(jsonObject.getString("s_isset"));
			attr.setVideoPlayUrl(jsonObject.getString("s_v_url"));
			attr.setVideoCommentNum(jsonObject.getString("number"));
			// The compare uses the s_isset value stored just above, and any value other than
			// exactly "1" leaves the period list unset. If an earlier key fails, this branch is
			// skipped and the caller gets a partly filled bean.
			if(attr.getVideoIfication().equals("1")){
				attr.setList(parsePeriodArray(jsonObject.getString("s_list")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attr;
	}

	/**
	 * Turns the s_list text into PeriodAttr entries from s_v_id, s_v_title and s_v_url. It catches
	 * its own JSONException, so a bad period list yields a shorter list without aborting
	 * parseData.
	 */
	private List<PeriodAttr>parsePeriodArray(String data){
		List<PeriodAttr>list=new ArrayList<PeriodAttr>();
		// The raw period text is logged before parsing, even when it is later rejected.
		LogFactory.i(TAG, "data:"+data);
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				PeriodAttr attr = new PeriodAttr();
				attr.setVideo_id(jsonObject.getString("s_v_id"));
				attr.setPeriodTitle(jsonObject.getString("s_v_title"));
				attr.setPeriodUrl(jsonObject.getString("s_v_url"));
				
				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	@Override
	public List<?> parseDataArray(String data) {

		ArrayList<SchoolVideoRecommendAttr> list = new ArrayList<SchoolVideoRecommendAttr>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				SchoolVideoRecommendAttr attr = new SchoolVideoRecommendAttr();
				attr.setVideo_id(jsonObject.getString("id"));
				attr.setOrganizationName(jsonObject.getString("s_orgname"));
				attr.setVideoName(jsonObject.getString("s_name"));
				attr.setVideoContent(jsonObject.getString("s_content"));
				attr.setVideoImage(jsonObject.getString("s_image"));
				attr.setVideoPeriod(jsonObject.getString("s_keshi"));
				attr.setOrganizationID(jsonObject.getString("s_orgid"));
				// Unlike parseData, no play URL, comment number or period list is read here, so
				// those fields stay unset on list entries.
				attr.setVideoIfication(jsonObject.getString("s_isset"));

				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
