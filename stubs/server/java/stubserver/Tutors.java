// Stand-in for the app's server (not the real backend): résumés, becoming a tutor, tutoring services, tutor pages.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State.Account;
import stubserver.State.Resume;
import stubserver.State.Service;
import stubserver.StubServer.Action;

/** web/resume/* (except changeHead) and web/tutor/*. */
final class Tutors {

	static void routes(Map<String, Action> m, final State s) {
		m.put("web/resume/createResume", r -> {
			Account a = r.user();
			Resume old = a.resume;
			a.resume = new Resume();
			if (old != null) {
				a.resume.positions.addAll(old.positions);
				a.resume.educations.addAll(old.educations);
				a.resume.dailyphoto = old.dailyphoto;
			}
			fill(a.resume, r);
			a.resume.story = r.s("story");
			return "";
		});
		m.put("web/resume/changeResume", r -> {
			fill(resume(r.user()), r);
			return "";
		});
		m.put("web/resume/afterCreateResume", r -> {
			Account a = r.user();
			if (a.resume == null)
				throw new Req.Fail("请先创建简历");
			a.resume.complete = true;
			return "";
		});
		m.put("web/resume/getResume", r -> {
			Account a = r.user();
			return Req.o("content", resumeJson(s, a.resume == null ? new Resume() : a.resume));
		});
		m.put("web/resume/modifyStory", r -> {
			resume(r.user()).story = r.need("value", "我的故事不能为空");
			return "";
		});
		m.put("web/resume/addLivePhoto", r -> {
			resume(r.user()).dailyphoto = r.need("image", "请先上传生活照");
			return "";
		});
		m.put("web/resume/getLifePhoto", r -> resume(r.user()).dailyphoto);
		m.put("web/resume/deletePhoto", r -> {
			resume(r.user()).dailyphoto = "";
			return "";
		});
		m.put("web/resume/getWorkList", r -> Req.o("positions", positions(r.user())));
		m.put("web/resume/addWork", r -> {
			State.Position x = new State.Position();
			x.positionId = s.id('P');
			fill(x, r);
			resume(r.user()).positions.add(x);
			return x.positionId;
		});
		m.put("web/resume/modifyWork", r -> {
			fill(find(resume(r.user()).positions, r.s("positionId")), r);
			return "";
		});
		m.put("web/resume/deleteWork", r -> {
			resume(r.user()).positions.remove(find(resume(r.user()).positions, r.s("positionId")));
			return "";
		});
		m.put("web/resume/getEducation", r -> Req.o("educations", educations(r.user())));
		m.put("web/resume/addEducation", r -> {
			State.Education x = new State.Education();
			x.educationId = s.id('E');
			fill(x, r);
			resume(r.user()).educations.add(x);
			return x.educationId;
		});
		m.put("web/resume/modifyEducation", r -> {
			fill(find(resume(r.user()).educations, r.s("educationId")), r);
			return "";
		});
		m.put("web/resume/deleteEducation", r -> {
			resume(r.user()).educations.remove(find(resume(r.user()).educations, r.s("educationId")));
			return "";
		});

		m.put("web/tutor/getBecomeTutor", r -> {
			Account a = r.user();
			a.advisored = true;
			a.approved = true;
			if (!a.roles.contains("ADVISOR"))
				a.roles.add("ADVISOR");
			return "";
		});
		m.put("web/tutor/refreshInfo", r -> {
			r.user();
			return "";
		});
		m.put("web/tutor/newTolk", r -> {
			Service v = new Service();
			v.id = s.id('S');
			v.ownerId = r.user().id;
			v.createTime = s.now();
			fill(s, v, r);
			s.services.put(v.id, v);
			return v.id;
		});
		m.put("web/tutor/changeMyTolk", r -> {
			fill(s, mine(s, r, r.s("tutoringServiceId")), r);
			return "";
		});
		m.put("web/tutor/deleteMyTolk", r -> {
			s.services.remove(mine(s, r, r.s("serviceId")).id);
			return "";
		});
		m.put("web/tutor/getMyTolkList", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Service v : s.services.values())
				if (v.ownerId.equals(r.user().id))
					l.add(service(s, v));
			return l;
		});
		m.put("web/tutor/getTolkSearch", r -> {
			String q = r.s("q").trim().toLowerCase(), industry = r.s("industry_code"), topic = r.s("service_topic_code"),
					tag = r.s("service_tags");
			List<Object> rows = new ArrayList<Object>();
			for (Service v : listed(s)) {
				Account t = s.accounts.get(v.ownerId);
				String text = (v.name + "\n" + v.description + "\n" + String.join("\n", v.tags) + "\n" + name(t) + "\n"
						+ headline(t)).toLowerCase();
				if ((q.isEmpty() || text.contains(q)) && (industry.isEmpty() || t.resume != null && industry.equals(t.resume.industryCode))
						&& (topic.isEmpty() || topic.equals(v.topicCode)) && (tag.isEmpty() || v.tags.contains(tag)))
					rows.add(item(s, v));
			}
			return r.list(rows);
		});
		m.put("web/tutor/getTolkRecommend", r -> {
			String need = (r.s("headline") + " " + r.s("keywords")).toLowerCase();
			List<Service> found = new ArrayList<Service>();
			final Map<Service, Integer> score = new HashMap<Service, Integer>();
			for (Service v : listed(s)) {
				int n = v.topicCode.equals(r.s("topicCode")) ? 2 : 0;
				String text = (v.name + " " + v.description + " " + v.profession + " " + v.target + " " + headline(s.accounts.get(v.ownerId))).toLowerCase();
				for (String w : need.split("[\\s,，;；、。]+"))
					n += !w.isEmpty() && text.contains(w) ? 1 : 0;
				for (String t : v.tags)
					n += need.contains(t.toLowerCase()) ? 1 : 0;
				if (n > 0) {
					score.put(v, n);
					found.add(v);
				}
			}
			Collections.sort(found, (a, b) -> score.get(b) - score.get(a));
			List<Object> rows = new ArrayList<Object>();
			for (Service v : found)
				rows.add(item(s, v));
			return r.list(rows);
		});
		m.put("web/tutor/getTutor", r -> {
			Account t = s.accounts.get(r.s("advisorId"));
			if (t == null)
				throw new Req.Fail("导师不存在");
			Resume x = t.resume == null ? new Resume() : t.resume;
			Map<String, Object> basic = Req.o("profileId", t.id, "fullname", name(t), "avatarUrl", avatar(t), "headline", x.headline);
			basic.putAll(names(s, x));
			basic.putAll(Req.o("summary", x.summary, "story", x.story, "introducation", x.summary));
			List<Object> services = new ArrayList<Object>();
			for (Service v : s.services.values())
				if (v.ownerId.equals(t.id))
					services.add(service(s, v));
			int consultations = 0, answers = 0;
			for (State.Consultation c : s.consultations.values())
				consultations += t.id.equals(c.advisorId) ? 1 : 0;
			for (State.Answer a : s.answers.values())
				answers += t.id.equals(a.ownerId) ? 1 : 0;
			return Req.o("advisorId", t.id, "basicProfile", basic, "positions", positions(t), "educations", educations(t),
					"tutoringServices", services,
					"serviceSummary", Req.o("totalOfReviews", String.valueOf(reviews(s, t.id, null).size()),
							"totalOfConsultations", String.valueOf(consultations), "totalOfAnswers", String.valueOf(answers),
							"rating", String.valueOf(level(reviews(s, t.id, null)))),
					"dailyphoto", x.dailyphoto, "story", x.story);
		});
		m.put("web/tutor/getTolkEvaluate", r -> {
			String id = r.s("advisorId");
			List<Object> all = new ArrayList<Object>();
			for (State.Review v : reviews(s, id, null)) {
				Account rater = s.accounts.get(v.raterId);
				all.add(Req.o("tutoringServiceId", v.serviceId, "name", v.serviceName, "raterId", v.raterId, "rateeId", v.rateeId,
						"raterName", name(rater), "raterAvatarUrl", avatar(rater), "rating", String.valueOf(v.rating),
						"comments", v.comments, "reviewedOn", v.reviewedOn));
			}
			List<Object> page = r.page(all);
			String[] se = r.s("sid").matches("\\d+,\\d+") ? r.s("sid").split(",") : null;
			int from = se != null ? Integer.parseInt(se[0]) : 1, size = se != null ? Math.max(1, Integer.parseInt(se[1]) - from + 1) : Math.max(1, all.size());
			String base = "web/tutor/getTolkEvaluate?advisorId=" + id + "&sid=";
			return Req.o("total", all.size(), "id", id, "dataCount", page.size(), "data", page,
					"linkNext", link(from + size <= all.size() ? base + (from + size) + "," + (from + 2 * size - 1) : "", "next"),
					"linkPrevious", link(from > 1 ? base + Math.max(1, from - size) + "," + (from - 1) : "", "previous"),
					"linkSelf", link(base + r.s("sid"), "self"));
		});
		m.put("web/tutor/getTutorAnswer", r -> {
			List<Object> rows = new ArrayList<Object>();
			for (State.Answer a : Answers.newest(s))
				if (a.ownerId.equals(r.s("advisorId")))
					rows.add(Answers.row(s, a));
			return r.list(rows, "id", r.s("advisorId"));
		});
	}

	/** The shown name of a user: the résumé's real name, else the account name. */
	static String name(Account a) {
		return a == null ? "" : a.resume != null && !a.resume.fullname.isEmpty() ? a.resume.fullname : a.fullname;
	}

	static String avatar(Account a) {
		return a == null ? "" : a.resume != null && !a.resume.avatarUrl.isEmpty() ? a.resume.avatarUrl : a.avatarUrl;
	}

	static String headline(Account a) {
		return a == null || a.resume == null ? "" : a.resume.headline;
	}

	/** TService. */
	static Map<String, Object> service(State s, Service v) {
		int total = 0, sum = 0;
		for (State.Review x : reviews(s, v.ownerId, v.id)) {
			total++;
			sum += x.rating;
		}
		return Req.o("tutoringServiceId", v.id, "name", v.name, "topicCode", v.topicCode, "topicName", Req.str(s.ref.themeName(v.topicCode)),
				"description", v.description, "price", v.price, "priceDisplay", v.price, "durationMinutes", v.duration,
				"defaultDescription", "", "freePrice", Double.parseDouble(v.price) == 0, "createTime", v.createTime, "tags", v.tags,
				"target", v.target, "profession", v.profession, "imageName", "",
				"totalRating", String.valueOf(total == 0 ? 0 : Math.round((float) sum / total)), "approveStatus", v.approved);
	}

	/** Reviews of a tutor (of one service if serviceId is given), newest first. */
	static List<State.Review> reviews(State s, String advisorId, String serviceId) {
		List<State.Review> l = new ArrayList<State.Review>();
		for (State.Consultation c : s.consultations.values())
			if (c.review != null && c.advisorId.equals(advisorId) && (serviceId == null || serviceId.equals(c.serviceId)))
				l.add(0, c.review);
		return l;
	}

	private static int level(List<State.Review> l) {
		int sum = 0;
		for (State.Review x : l)
			sum += x.rating;
		return l.isEmpty() ? 0 : Math.round((float) sum / l.size());
	}

	/** Approved services of approved tutors, newest first. */
	private static List<Service> listed(State s) {
		List<Service> l = new ArrayList<Service>();
		for (Service v : s.services.values()) {
			Account t = s.accounts.get(v.ownerId);
			if (v.approved && t != null && t.advisored && t.approved)
				l.add(0, v);
		}
		return l;
	}

	/** TolkItem. */
	private static Object item(State s, Service v) {
		Account t = s.accounts.get(v.ownerId);
		List<State.Review> l = reviews(s, t.id, null);
		return Req.o("advisorId", t.id,
				"profile", Req.o("profileId", t.id, "fullname", name(t), "avatarUrl", avatar(t), "headline", headline(t),
						"industryName", t.resume == null ? "" : Req.str(s.ref.industryName(t.resume.industryCode))),
				"reviewSummary", Req.o("totalNumber", l.size(), "level", level(l)), "service", service(s, v));
	}

	private static Object link(String href, String rel) {
		return Req.o("href", href, "rel", rel, "title", "", "type", "application/json");
	}

	private static Service mine(State s, Req r, String id) {
		Service v = s.services.get(id);
		if (v == null)
			throw new Req.Fail("话题不存在");
		if (!v.ownerId.equals(r.user().id))
			throw new Req.Fail("只能修改自己的话题");
		return v;
	}

	private static void fill(State s, Service v, Req r) {
		v.name = r.need("name", "话题名不能为空");
		v.topicCode = r.s("topicCode");
		if (s.ref.themeName(v.topicCode) == null)
			throw new Req.Fail("请选择一个话题类型");
		v.description = r.need("description", "话题详述不能为空");
		v.price = number(r.s("price"), "价格不正确");
		v.duration = number(r.s("duration"), "时长不正确");
		v.tags = r.tags("tags");
		v.target = r.s("target");
		v.profession = r.s("profession");
	}

	private static String number(String v, String failure) {
		try {
			if (Double.parseDouble(v.trim()) >= 0)
				return v.trim();
		} catch (NumberFormatException ignored) {
		}
		throw new Req.Fail(failure);
	}

	private static Resume resume(Account a) {
		if (a.resume == null)
			a.resume = new Resume();
		return a.resume;
	}

	private static void fill(Resume x, Req r) {
		x.avatarUrl = r.s("avatarUrl");
		x.fullname = r.s("fullname");
		x.headline = r.s("headline");
		x.functionCode = r.s("functionCode");
		x.industryCode = r.st.ref.industryCode(r.s("industryCode"));
		x.countryCode = r.s("countryCode");
		x.provinceCode = r.s("provinceCode");
		x.cityCode = r.s("cityCode");
		x.summary = r.s("summary");
	}

	/** The codes of a résumé with their names. */
	private static Map<String, Object> names(State s, Resume x) {
		return Req.o("industryCode", x.industryCode, "industryName", Req.str(s.ref.industryName(x.industryCode)),
				"functionCode", x.functionCode, "functionName", x.functionCode,
				"countryCode", x.countryCode, "countryName", Req.str(s.ref.countryName(x.countryCode)),
				"provinceCode", x.provinceCode, "provinceName", Req.str(s.ref.placeName(x.provinceCode)),
				"cityCode", x.cityCode, "cityName", Req.str(s.ref.placeName(x.cityCode)));
	}

	private static Object resumeJson(State s, Resume x) {
		Map<String, Object> m = Req.o("avatarUrl", x.avatarUrl, "fullname", x.fullname, "headline", x.headline);
		m.putAll(names(s, x));
		m.putAll(Req.o("summary", x.summary, "story", x.story, "dailyphoto", x.dailyphoto));
		return m;
	}

	private static void fill(State.Position x, Req r) {
		x.companyName = r.need("companyName", "公司不能为空");
		x.title = r.need("title", "职位头衔不能为空");
		x.location = r.s("location");
		x.summary = r.s("summary");
		x.beginsYear = r.need("beginsYear", "起始年份不能为空");
		x.current = "true".equals(r.s("current"));
		x.endsYear = x.current && r.s("endsYear").isEmpty() ? "0" : r.need("endsYear", "截止日期不能为空");
		x.beginsMonth = r.s("beginsMonth");
		x.endsMonth = r.s("endsMonth");
	}

	private static void fill(State.Education x, Req r) {
		x.schoolName = r.need("schoolName", "学校名称不能为空");
		x.fieldOfStudy = r.need("fieldOfStudy", "所选专业不能为空");
		x.degree = r.s("degree");
		x.description = r.s("description");
		try {
			x.beginsYear = Integer.parseInt(r.need("beginsYear", "起始年份不能为空").trim());
			x.endsYear = Integer.parseInt(r.need("endsYear", "截止日期不能为空").trim());
		} catch (NumberFormatException e) {
			throw new Req.Fail("年份不正确");
		}
	}

	private static <T> T find(List<T> l, String id) {
		for (T x : l)
			if (x instanceof State.Position ? id.equals(((State.Position) x).positionId) : id.equals(((State.Education) x).educationId))
				return x;
		throw new Req.Fail("记录不存在");
	}

	private static List<Object> positions(Account a) {
		List<Object> l = new ArrayList<Object>();
		if (a.resume != null)
			for (State.Position x : a.resume.positions)
				l.add(Req.o("profileId", a.id, "positionId", x.positionId, "companyName", x.companyName, "title", x.title,
						"location", x.location, "summary", x.summary, "beginsYear", x.beginsYear, "endsYear", x.endsYear,
						"beginsMonth", x.beginsMonth, "endsMonth", x.endsMonth, "current", x.current));
		return l;
	}

	private static List<Object> educations(Account a) {
		List<Object> l = new ArrayList<Object>();
		if (a.resume != null)
			for (State.Education x : a.resume.educations)
				l.add(Req.o("profileId", a.id, "educationId", x.educationId, "schoolName", x.schoolName,
						"fieldOfStudy", x.fieldOfStudy, "degree", x.degree, "beginsYear", x.beginsYear, "endsYear", x.endsYear,
						"description", x.description));
		return l;
	}
}
