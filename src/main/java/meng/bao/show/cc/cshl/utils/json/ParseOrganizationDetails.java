/*
 * Parses one organization detail object into an OrgDetail with its name, contact, location,
 * credentials, and teacher and student counts. The list form returns null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.OrgDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrganizationDetails implements DataParser {

	@Override
	public OrgDetail parseData(String data) {
		OrgDetail detail = null;
		try {
			JSONObject temp = new JSONObject(data);
			// The detail is created only after the text parses as an object. Invalid JSON
			// therefore returns null, while a missing required key returns a partly filled detail.
			detail = new OrgDetail();
			detail.setId(temp.getString("id"));
			detail.setAttestation1(temp.getString("attestation1"));
			detail.setAttestation2(temp.getString("attestation2"));
			detail.setAttestation3(temp.getString("attestation3"));
			detail.setDescription(temp.getString("description"));
			detail.setHaoping(temp.getString("haoping"));
			detail.setImage(temp.getString("image"));
			detail.setLatitude(temp.getString("latitude"));
			detail.setLongitude(temp.getString("longitude"));
			detail.setName(temp.getString("name"));
			detail.setPhone(temp.getString("phone"));
			detail.setSpeciality(temp.getString("speciality"));
			detail.setTea_number(temp.getString("tea_number"));
			detail.setTea_level(temp.getString("tea_level"));
			detail.setStu_number(temp.getString("stu_number"));
			detail.setAddr(temp.getString("addr"));
			detail.setPicNumber(temp.getString("picnumber"));
			// at_number and at_state are optional and are read only when present, so their absence
			// does not stop parsing.
			if (temp.has("at_number")) {
				detail.setAt_number(temp.getString("at_number"));
			}
			if (temp.has("at_state")) {
				detail.setAt_state(temp.getString("at_state"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	@Override
	public List<?> parseDataArray(String data) {
		return null;
	}

}
