/*
 * Turns a JSON array string into a list of ExerciseListAttr, one per element, copying each
 * element's c_orgid and c_image strings into the org ID and the logo; parseData is not used here
 * and returns null.
 */
package meng.bao.show.cc.cshl.utils.json.sliding;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.ExerciseListAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseExerciseList implements DataParser {

    @Override
    public Object parseData(String data) {
        return null;
    }
    @Override
    public List<?> parseDataArray(String data) {
        ArrayList<ExerciseListAttr> list = new ArrayList<ExerciseListAttr>();
        try {
            // On a JSONException the elements already parsed stay in the list, so bad input yields
            // a partial or empty list rather than null.
            JSONArray jsonArray = new JSONArray(data);
            for (int x = 0; x < jsonArray.length(); x++) {
                ExerciseListAttr attr = new ExerciseListAttr();
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                attr.setOrgID(jsonObject.getString("c_orgid"));
                attr.setOrgLogo(jsonObject.getString("c_image"));
                list.add(attr);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
