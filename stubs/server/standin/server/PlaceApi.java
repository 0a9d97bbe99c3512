package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in server part, main API: factory material, school courses, organisations (details, videos, comments,
 * photos, follows), offers and activities.
 */
final class PlaceApi extends MainApi.Group {

	private static final String[] ORG_DETAIL = { "id", "attestation1", "attestation2", "attestation3", "description",
			"haoping", "image", "latitude", "longitude", "name", "phone", "speciality", "tea_number", "tea_level",
			"stu_number", "addr", "picnumber", "at_number", "at_state" };

	PlaceApi(Store st) {
		super(st);
	}

	@Override
	Object call(String name, Req r) {
		switch (name) {
		case "factorylist":
			return factory(r);
		case "schoollist": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec c : r.page(Store.where(st.cat.list("courses"), "s_type", r.need("s_type")), 20)) {
				out.add(course(c).pick("id", "s_orgname", "s_name", "s_content", "s_image", "s_keshi", "s_orgid", "s_isset"));
			}
			return out;
		}
		case "schooldetails": {
			Rec c = course(Store.need(Store.find(st.cat.list("courses"), "id", r.need("s_id")), "课程"));
			Rec out = c.pick("id", "s_orgname", "s_name", "s_content", "s_image", "s_keshi", "s_orgid", "s_isset", "s_v_url");
			out.set("number", st.commentsOn(Store.C_COURSE, c.s("id")).size());
			if (c.is("s_isset", "1")) out.set("s_list", VideoApi.picks(c.list("periods"), "s_v_id", "s_v_title", "s_v_url"));
			return out;
		}
		case "orglist":
			return orgs(r);
		case "orgdetails":
			return detail(org(r.need("o_id")), st.sessionUid).pick(ORG_DETAIL);
		case "orgvideo":
			return VideoApi.picks(org(r.need("oid")).list("videos"), "id", "v_content", "v_suoluetu", "v_intime", "v_title");
		case "orgcomment": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec c : r.page(st.commentsOn(Store.C_ORG, org(r.need("oid")).s("id")), 10)) {
				Rec u = st.commenter(c);
				out.add(Rec.of("id", c.s("id"), "content", c.s("content"), "username", u.s("username"),
						"intime", Store.fmt(c.n("t")), "user_image", u.s("uimage")));
			}
			return out;
		}
		case "orgphoto": {
			List<Rec> out = new ArrayList<Rec>();
			for (Object url : org(r.need("oid")).values("photos")) out.add(Rec.of("i_content", url));
			return out;
		}
		case "attention_add": {
			String org = org(r.need("at_vid")).s("id");
			boolean on = st.toggleFollow(st.needUser(r.need("uid")).s("uid"), Store.F_ORG, org);
			return Rec.of("at_number", st.orgFans(org), "attention", on ? "1" : "0");
		}
		case "attention_list": {
			List<Rec> out = new ArrayList<Rec>();
			for (String id : r.page(st.followed(st.needUser(r.need("uid")).s("uid"), Store.F_ORG), 20)) {
				if (st.org(id) != null) out.add(st.org(id).pick("addr", "id", "image", "name"));
			}
			return out;
		}
		case "c_youhui": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec o : st.cat.list("offers")) {
				Rec org = st.org(o.s("c_orgid"));
				out.add(Store.copy(o).set("c_orgname", st.orgName(o.s("c_orgid")))
						.set("c_logo", o.s("c_logo", org == null ? "0" : org.s("image")))
						.pick("c_phone", "c_xianjia", "c_orgname", "c_logo", "c_classname", "c_orgid", "c_yuanjia"));
			}
			return out;
		}
		case "c_huodong":
			return VideoApi.picks(st.cat.list("activities"), "c_orgid", "c_image");
		default:
			return NOT_MINE;
		}
	}

	private Rec org(String id) {
		return Store.need(st.org(id), "机构");
	}

	/** An organisation with its photo count, follower count and whether uid follows it. */
	Rec detail(Rec o, String uid) {
		return Store.copy(o).set("picnumber", o.values("photos").size()).set("at_number", st.orgFans(o.s("id")))
				.set("at_state", st.follow(uid, Store.F_ORG, o.s("id")) != null ? "1" : "0");
	}

	private Rec course(Rec c) {
		return Store.copy(c).set("s_orgname", st.orgName(c.s("s_orgid"))).set("s_keshi", c.list("periods").size());
	}

	/** Material of one kind; s_songtype and s_songage filter when given and not "0" (= all). */
	private List<Rec> factory(Req r) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec f : Store.where(st.cat.list("factory"), "s_type", r.need("s_type"))) {
			if (!r.p("s_songtype").matches("0?") && !f.is("s_songtype", r.p("s_songtype"))) continue;
			if (!r.p("s_songage").matches("0?") && !f.is("s_songage", r.p("s_songage"))) continue;
			out.add(Store.copy(f).set("s_orgname", st.orgName(f.s("s_orgid")))
					.pick("s_name", "s_image", "s_content", "s_orgid", "s_orgname", "s_play", "s_isar", "sv_id", "s_v_url"));
		}
		return r.page(out, 20);
	}

	/** Organisations nearest first from (lat, lng); dis in metres. */
	private List<Rec> orgs(Req r) {
		double lat = Double.parseDouble(r.need("lat")), lng = Double.parseDouble(r.need("lng"));
		List<Rec> out = new ArrayList<Rec>();
		for (Rec o : st.orgs) {
			out.add(Store.copy(o).set("dis", Store.distance(lat, lng, Double.parseDouble(o.s("latitude")),
					Double.parseDouble(o.s("longitude")))).pick("id", "image", "addr", "dis", "name", "latitude", "longitude"));
		}
		Collections.sort(out, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return Long.compare(a.n("dis"), b.n("dis"));
			}
		});
		return r.page(out, 20);
	}
}
