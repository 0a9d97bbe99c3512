/*
 * Parses a JSON array of recommended organizations into OrganizationRecommend items with id, image
 * URL, type, web URL and m_id; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.OrganizationRecommend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrganizationRecommend implements DataParser{

    @Override
    public Object parseData(String data) {
        return null;
    }

    @Override
    public List<?> parseDataArray(String data) {
        // The list is returned even on failure: bad JSON gives an empty list, and a missing key in
        // element x keeps elements 0 to x-1. For example, in a three-element array where the third
        // lacks weburl, two items come back.
        ArrayList<OrganizationRecommend> list=new ArrayList<OrganizationRecommend>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            for(int x=0; x<jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                    OrganizationRecommend attr = new OrganizationRecommend();
                    attr.setId(jsonObject.getString("id"));
                    attr.setImgurl(jsonObject.getString("imgurl"));
                    attr.setType(jsonObject.getString("type"));
                    attr.setWeburl(jsonObject.getString("weburl"));
                    attr.setM_id(jsonObject.getString("m_id"));
                    list.add(attr);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
