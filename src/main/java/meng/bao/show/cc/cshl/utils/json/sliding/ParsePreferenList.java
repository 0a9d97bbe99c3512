/*
 * Maps a JSON array string to PreferenListAttr objects, one per element, each filled from seven
 * string keys: phone, new and old price, org name, logo, class title and org ID; parseData returns
 * null.
 */
package meng.bao.show.cc.cshl.utils.json.sliding;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.PreferenListAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePreferenList implements DataParser {

    @Override
    public Object parseData(String data) {
        return null;
    }

    @Override
    public List<?> parseDataArray(String data) {
        ArrayList<PreferenListAttr> list = new ArrayList<PreferenListAttr>();
        try {
            // getString throws when any of the seven keys is missing, and that ends the loop; the
            // list built so far, possibly empty, is returned rather than null.
            JSONArray jsonArray = new JSONArray(data);
            for (int x = 0; x < jsonArray.length(); x++) {
                PreferenListAttr attr = new PreferenListAttr();
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                attr.setPhone(jsonObject.getString("c_phone"));
                attr.setNewPrice(jsonObject.getString("c_xianjia"));
                attr.setOrgName(jsonObject.getString("c_orgname"));
                attr.setOrgLogo(jsonObject.getString("c_logo"));
                attr.setTitle(jsonObject.getString("c_classname"));
                attr.setOrgID(jsonObject.getString("c_orgid"));
                attr.setOldPrice(jsonObject.getString("c_yuanjia"));
                list.add(attr);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
