// Stand-in for the app's server (not the real backend): reference data, service info, home-feed cards and case
// pages, avatar and photo uploads, served files, the update download and the LinkedIn sign-in stand-in.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import stubserver.State.Account;
import stubserver.StubServer.Action;
import stubserver.StubServer.Bytes;
import stubserver.StubServer.Raw;

/** web/base/* (except devices), web/operation/*, web/tutor/getTopicList, uploads, files, LinkedIn. */
final class Reference {

	/** The content of reference.json. */
	static final class Data {
		List<Industry> industries;
		List<Country> countries;
		List<String> talkTags;
		List<Theme> themes;
		List<Theme> topics;
		Map<String, String> service;
		List<Case> cases;
		Map<String, Object> linkedin;

		String industryName(String code) {
			for (Industry x : industries)
				if (x.code.equals(code))
					return x.name;
			return null;
		}

		/** The code of the industry so named, else the given code as it is. */
		String industryCode(String given) {
			for (Industry x : industries)
				if (x.name.equals(given))
					return x.code;
			return given;
		}

		String countryName(String code) {
			Country c = country(code);
			return c == null ? null : c.countryName;
		}

		Country country(String code) {
			for (Country c : countries)
				if (c.countryCode.equals(code))
					return c;
			return null;
		}

		/** The name of a province or city. */
		String placeName(String code) {
			Place p = place(code);
			return p == null ? null : p.name;
		}

		Place place(String code) {
			for (Country c : countries)
				for (Place p : c.provinces == null ? Collections.<Place>emptyList() : c.provinces) {
					if (p.placeCode.equals(code))
						return p;
					for (Place x : p.cities == null ? Collections.<Place>emptyList() : p.cities)
						if (x.placeCode.equals(code))
							return x;
				}
			return null;
		}

		String themeName(String code) {
			for (Theme x : themes)
				if (x.code.equals(code))
					return x.name;
			return null;
		}
	}

	static final class Industry {
		String code, name;
		boolean hot;
	}

	static final class Country {
		String countryCode, countryName, countryEnname;
		List<Place> provinces;
	}

	static final class Place {
		String placeCode, name;
		List<Place> cities;
	}

	static final class Theme {
		String code, name, description, advisorDescription;
	}

	static final class Case {
		String title;
		List<String> body;
	}

	private static Map<String, Object> zones;

	/** Reads stubs/server/reference.json (working directory = project root), else /reference.json on the class path. */
	static Data load() throws IOException {
		File f = new File("stubs/server/reference.json");
		InputStream in = f.isFile() ? new FileInputStream(f) : Reference.class.getResourceAsStream("/reference.json");
		if (in == null)
			throw new IOException("reference.json is neither at " + f.getAbsolutePath() + " nor on the class path");
		try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return StubServer.GSON.fromJson(rd, Data.class);
		}
	}

	/** Every JDK time zone id to its TimeZone entry, ordered by offset. */
	static synchronized Map<String, Object> zones() {
		if (zones == null) {
			final long now = System.currentTimeMillis();
			List<TimeZone> l = new ArrayList<TimeZone>();
			for (String id : TimeZone.getAvailableIDs())
				l.add(TimeZone.getTimeZone(id));
			Collections.sort(l, (a, b) -> a.getOffset(now) != b.getOffset(now) ? a.getOffset(now) - b.getOffset(now) : a.getID().compareTo(b.getID()));
			zones = new LinkedHashMap<String, Object>();
			for (TimeZone z : l) {
				int min = Math.abs(z.getOffset(now)) / 60000;
				String gmt = String.format("GMT%s%02d:%02d", z.getOffset(now) < 0 ? "-" : "+", min / 60, min % 60);
				zones.put(z.getID(), Req.o("timeZoneId", z.getID(), "name", gmt, "fullName", "(" + gmt + ") " + z.getID()));
			}
		}
		return zones;
	}

	static void routes(Map<String, Action> m, final State s) {
		final Data d = s.ref;
		m.put("web/base/checkBuffer", r -> {
			String stamp = String.valueOf(System.currentTimeMillis());
			return new Raw(Req.o("status", "SUCCESS", "result", Req.o("flag", true, "checkBuffer", stamp), "flag", true, "checkBuffer", stamp));
		});
		m.put("web/base/getBusinessList", r -> industries(d, false, ""));
		m.put("web/base/getBusiness", r -> industries(d, true, r.s("count")));
		m.put("web/base/getCountryList", r -> {
			List<Object> l = new ArrayList<Object>();
			if (!r.s("provinceCode").isEmpty()) {
				Place p = d.place(r.s("provinceCode"));
				for (Place x : p == null || p.cities == null ? Collections.<Place>emptyList() : p.cities)
					l.add(Req.o("placeCode", x.placeCode, "name", x.name));
			} else
				for (Country c : d.countries)
					l.add(nation(c));
			return l;
		});
		m.put("api/location/cn/provinces", r -> {
			Country c = d.country(r.s("countryCode").isEmpty() ? d.countries.get(0).countryCode : r.s("countryCode"));
			List<Object> l = new ArrayList<Object>();
			if (c != null && c.provinces != null)
				for (Place p : c.provinces)
					l.add(Req.o("placeCode", p.placeCode, "name", p.name, "nation", nation(c)));
			return new Raw(l);
		});
		m.put("web/base/getTolkTag", r -> {
			final Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (String t : d.talkTags)
				count.put(t, 0);
			List<String> used = new ArrayList<String>();
			for (State.Service v : s.services.values())
				used.addAll(v.tags);
			if (!"advisor".equals(r.s("type")))
				for (State.Question q : s.questions.values())
					used.addAll(q.tags);
			for (String t : used)
				count.put(t, count.containsKey(t) ? count.get(t) + 1 : 1);
			List<String> tags = new ArrayList<String>(count.keySet());
			Collections.sort(tags, (a, b) -> count.get(b) - count.get(a));
			return names(tags.subList(0, limit(r.s("count"), tags.size())));
		});
		m.put("web/base/getThemeClassify", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Theme t : d.themes)
				l.add(Req.o("code", t.code, "name", t.name, "description", "advisor".equals(r.s("type")) ? t.advisorDescription : t.description));
			return l;
		});
		m.put("web/tutor/getTopicList", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Theme t : d.topics)
				l.add(Req.o("code", t.code, "name", t.name));
			return l;
		});
		m.put("web/base/getTimepl", r -> new ArrayList<Object>(zones().values()));
		m.put("web/operation/getService", r -> new Raw(Req.o("status", "SUCCESS", "result", d.service,
				"phoneNumber", d.service.get("phoneNumber"), "workday", d.service.get("workday"))));
		m.put("web/operation/getAdvertisement", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Account t : s.accounts.values())
				if (t.advisored && t.approved) {
					String topic = "";
					for (State.Service v : s.services.values())
						topic = v.ownerId.equals(t.id) ? v.name : topic;
					String avatar = Tutors.avatar(t);
					l.add(0, ad(Tutors.name(t), "advisor", t.id, Tutors.name(t), Tutors.headline(t), topic,
							avatar.isEmpty() ? r.url("img/advisor.png") : avatar, ""));
				}
			for (int i = 0; i < d.cases.size(); i++)
				l.add(ad(d.cases.get(i).title, "case", "", "", "", "", r.url("img/case" + i + ".png"), r.url("case/" + i)));
			return new Raw(l.subList(0, limit(r.s("count"), l.size())));
		});
		m.put("case/(\\d+)", r -> {
			int i = Integer.parseInt(r.s("$1"));
			if (i >= d.cases.size())
				return new Bytes(404, "text/plain", new byte[0]);
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
					.append(html(d.cases.get(i).title)).append("</title></head><body><h2>").append(html(d.cases.get(i).title)).append("</h2>");
			for (String p : d.cases.get(i).body)
				b.append("<p>").append(html(p)).append("</p>");
			b.append("<h3>相关问答</h3><ul>");
			for (State.Answer a : Answers.newest(s).subList(0, Math.min(5, Answers.newest(s).size())))
				b.append("<li><a href=\"http://www.careers.example/question/").append(a.questionId).append('/').append(a.id).append("\">")
						.append(html(s.questions.get(a.questionId).title)).append("</a></li>");
			b.append("</ul><h3>相关导师</h3><ul>");
			for (Account t : s.accounts.values())
				if (t.advisored && t.approved)
					b.append("<li><a href=\"http://www.careers.example/advisor/").append(t.id).append("\">").append(html(Tutors.name(t)))
							.append("</a> ").append(html(Tutors.headline(t))).append("</li>");
			return new Bytes(200, "text/html; charset=UTF-8", b.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
		m.put("img/([\\w-]+)\\.png", r -> new Bytes(200, "image/png", image(r.s("$1"))));
		// 256 KB, so that the download's progress counts up in KB
		m.put("update/app.apk", r -> new Bytes(200, "application/vnd.android.package-archive",
				Arrays.copyOf("stand-in update package of the stub server".getBytes(StandardCharsets.UTF_8), 256 * 1024)));
		m.put("api/avatar/upload/v2", r -> {
			State.FileData f = r.files.containsKey("file") ? r.files.get("file")
					: !r.files.isEmpty() ? r.files.values().iterator().next()
					: r.body.length > 0 && !r.header("Content-Type").startsWith("multipart/") ? new State.FileData("upload.jpg", r.header("Content-Type"), r.body) : null;
			if (f == null || f.data.length == 0)
				throw new Req.Fail("上传失败");
			java.util.regex.Matcher ext = java.util.regex.Pattern.compile("\\.\\w+$").matcher(f.name);
			String name = s.id('F') + (ext.find() ? ext.group().toLowerCase() : ".jpg");
			s.files.put(name, f);
			return r.url("files/" + name);
		});
		m.put("files/([^/]+)", r -> {
			State.FileData f = s.files.get(r.s("$1"));
			if (f == null)
				return new Bytes(404, "text/plain", new byte[0]);
			String type = java.net.URLConnection.guessContentTypeFromName(r.s("$1"));
			return new Bytes(200, type != null ? type : f.type.startsWith("image/") ? f.type : "image/jpeg", f.data);
		});
		m.put("v1/people/~", r -> {
			// Any oauth2_access_token that is not blank passes this check, and every caller gets
			// the same fixed linkedin entry of the reference data. LinkedIn's own people endpoint
			// instead checks the token and answers with the profile of the member the token
			// belongs to, rejecting a token it does not recognise.
			if (r.s("oauth2_access_token").trim().isEmpty())
				return new Bytes(401, "application/json", "{\"status\":401,\"message\":\"Invalid access token\"}".getBytes(StandardCharsets.UTF_8));
			return new Raw(d.linkedin);
		});
	}

	private static List<Object> industries(Data d, boolean hot, String count) {
		List<Object> l = new ArrayList<Object>();
		for (Industry x : d.industries)
			if (x.hot || !hot)
				l.add(Req.o("code", x.code, "name", x.name));
		return l.subList(0, limit(count, l.size()));
	}

	private static Object nation(Country c) {
		return Req.o("countryCode", c.countryCode, "countryName", c.countryName, "countryEnname", c.countryEnname);
	}

	private static List<Object> names(List<String> l) {
		List<Object> out = new ArrayList<Object>();
		for (String t : l)
			out.add(Req.o("name", t));
		return out;
	}

	private static Object ad(String title, String type, String id, String name, String headline, String topic, String image, String url) {
		return Req.o("title", title, "field_ad_type", type, "field_ad_advisor_id", id, "field_ad_advisor_name", name,
				"field_ad_advisor_headline", headline, "field_ad_advisor_topic", topic, "field_ad_image_url", image, "field_ad_url", url);
	}

	/** "count" as a limit: the whole size when not a number. */
	private static int limit(String count, int size) {
		return count.matches("\\d+") ? Math.min(size, Integer.parseInt(count)) : size;
	}

	private static String html(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain placeholder picture, its colour taken from the name. */
	private static byte[] image(String name) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[320 * 200];
		Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
		img.setRGB(0, 0, 320, 200, px, 0, 320);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
