// Stand-in for the app's server (not the real backend): consultations (bookings), their messages, payment and
// review, and the chat-file upload and download.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State.Account;
import stubserver.State.Consultation;
import stubserver.State.Message;
import stubserver.StubServer.Action;
import stubserver.StubServer.Bytes;

/** web/subscribe/* and the chat files under api/member/consultation/. */
final class Consultations {

	/** The statuses in life-cycle order; CANCELED is outside it. */
	static final List<String> ORDER = Arrays.asList("SCHEDULING", "TO_PAY", "TO_CONSULTATION", "CONSULTING", "TO_REVIEW", "REVIEWED");
	private static final Pattern TIME = Pattern.compile("date\"?\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"?clock\"?\\s*:\\s*\"([^\"]*)\"");

	static void routes(Map<String, Action> m, final State s) {
		m.put("web/subscribe/startSubscribe", r -> {
			Account me = r.user();
			State.Service v = s.services.get(r.s("tutoringServiceId"));
			if (v == null)
				throw new Req.Fail("话题不存在");
			if (!v.ownerId.equals(r.s("advisorId")))
				throw new Req.Fail("导师不存在");
			if (v.ownerId.equals(me.id))
				throw new Req.Fail("不能预约自己的话题");
			Consultation c = new Consultation();
			c.timezoneId = zone(r, me);
			c.bookingTimes = times(r, c.timezoneId);
			c.id = s.id('C');
			c.advisorId = v.ownerId;
			c.adviseeId = me.id;
			c.description = r.s("description");
			c.fileId = r.s("fileId");
			c.status = "SCHEDULING";
			c.serviceId = v.id;
			c.serviceName = v.name;
			c.topicCode = v.topicCode;
			c.topicName = Req.str(s.ref.themeName(v.topicCode));
			c.price = v.price;
			c.duration = (int) Double.parseDouble(v.duration);
			c.proposerId = me.id;
			c.createdOn = s.now();
			s.consultations.put(c.id, c);
			message(s, c, me.id, null, "ACTION", "SCHEDULE", "预约时间：" + timesText(c));
			return c.id;
		});
		m.put("web/subscribe/changeTime", r -> {
			Consultation c = party(s, r);
			if (!"SCHEDULING".equals(c.status) && !"TO_PAY".equals(c.status))
				throw new Req.Fail("双方已约定时间，若需调整请联系客服");
			c.timezoneId = zone(r, r.user());
			c.bookingTimes = times(r, c.timezoneId);
			c.meetingTime = null;
			c.status = "SCHEDULING";
			c.proposerId = r.user().id;
			message(s, c, r.user().id, null, "ACTION", "RESCHEDULE", "重新预约时间：" + timesText(c));
			return "";
		});
		m.put("web/subscribe/affirmTime", r -> {
			Consultation c = party(s, r);
			if (!"SCHEDULING".equals(c.status))
				throw new Req.Fail("时间已确定");
			if (r.user().id.equals(c.proposerId))
				throw new Req.Fail("你自己不能确认时间");
			int i;
			try {
				i = Integer.parseInt(r.s("bookingTimeId").trim());
			} catch (NumberFormatException e) {
				i = -1;
			}
			if (i < 0 || i >= c.bookingTimes.size())
				throw new Req.Fail("没有预约时间");
			c.meetingTime = c.bookingTimes.get(i);
			c.status = "TO_PAY";
			String when = format(c.meetingTime, c.timezoneId);
			message(s, c, "-1", c.adviseeId, "ACTION", "PAY", "咨询时间已确定：" + when + "，请付款");
			message(s, c, "-1", c.advisorId, "INSTANT", "PAY", "咨询时间已确定：" + when + "，等待学生付款");
			return "";
		});
		m.put("web/subscribe/paySubscribe", r -> {
			Consultation c = party(s, r);
			Account me = r.user();
			if (!me.id.equals(c.adviseeId))
				throw new Req.Fail("只有学生可以付款");
			if (!"TO_PAY".equals(c.status))
				throw new Req.Fail("当前状态不能付款");
			double price = Double.parseDouble(c.price);
			if (me.balance < price)
				throw new Req.Fail("余额不足");
			trade(s, me, c, -price, "PAY", "支付咨询：" + c.serviceName);
			trade(s, s.accounts.get(c.advisorId), c, price, "INCOME", "咨询收入：" + c.serviceName);
			c.status = "TO_CONSULTATION";
			message(s, c, "-1", null, "INSTANT", "PAID", "学生已付款，咨询时间：" + format(c.meetingTime, c.timezoneId));
			message(s, c, "-1", null, "ACTION", "STARTMEETING", "请在约定时间发起通话");
			return "";
		});
		m.put("web/subscribe/thirdPay", r -> {
			Consultation c = party(s, r);
			return "stub-order:" + c.id + ":" + String.format("%.2f", Double.parseDouble(c.price));
		});
		m.put("web/subscribe/goMeeting", r -> {
			Consultation c = party(s, r);
			if (!"TO_CONSULTATION".equals(c.status) && !"CONSULTING".equals(c.status))
				throw new Req.Fail("当前状态不能发起通话");
			c.status = "TO_REVIEW";
			message(s, c, "-1", c.adviseeId, "ACTION", "FINISHED", "咨询已结束");
			message(s, c, "-1", c.adviseeId, "ACTION", "REVIEW", "请为本次咨询点评");
			return "";
		});
		m.put("web/subscribe/commentSubscribe", r -> {
			Consultation c = party(s, r);
			if (!r.user().id.equals(c.adviseeId))
				throw new Req.Fail("只有学生可以评价");
			if (!"TO_REVIEW".equals(c.status))
				throw new Req.Fail("当前状态不能评价");
			State.Review v = new State.Review();
			try {
				v.rating = Integer.parseInt(r.s("rating").trim());
			} catch (NumberFormatException e) {
				v.rating = 0;
			}
			if (v.rating < 1 || v.rating > 5)
				throw new Req.Fail("请选择评分");
			v.comments = r.need("comment", "评论不能为空");
			v.raterId = c.adviseeId;
			v.rateeId = c.advisorId;
			v.serviceId = c.serviceId;
			v.serviceName = c.serviceName;
			v.reviewedOn = s.now();
			c.review = v;
			c.status = "REVIEWED";
			message(s, c, "-1", null, "INSTANT", "REVIEWED", "学生已点评：" + v.rating + "星");
			return "";
		});
		m.put("web/subscribe/sendText", r -> {
			Consultation c = party(s, r);
			String me = r.user().id;
			message(s, c, me, other(c, me), "INSTANT", "", r.need("data", "消息不能为空"));
			return "";
		});
		m.put("web/subscribe/getSubscribeList", r -> {
			String me = r.user().id, status = r.s("status");
			boolean advisor = "advisor".equals(r.s("type"));
			List<Object> l = new ArrayList<Object>();
			for (Consultation c : s.consultations.values())
				if (me.equals(advisor ? c.advisorId : c.adviseeId) && (status.isEmpty() || open(c) == "inprogress".equals(status)))
					l.add(0, json(s, c));
			return l;
		});
		m.put("web/subscribe/getDetail", r -> {
			Consultation c = party(s, r);
			c.lastViewerId = r.user().id;
			return json(s, c);
		});
		m.put("web/subscribe/getMessage", r -> {
			Consultation c = party(s, r);
			c.lastViewerId = r.user().id;
			long since = r.s("startts").matches("\\d+") ? Long.parseLong(r.s("startts")) : -1;
			List<Object> l = new ArrayList<Object>();
			for (Message x : c.messages)
				if (x.createdTS > since)
					l.add(Req.o("messageId", x.messageId, "senderId", x.senderId, "receiverId", x.receiverId, "type", x.type,
							"createdTS", x.createdTS, "content", Req.o("action", x.action, "message", x.message, "filename", x.filename)));
			return l;
		});
		m.put("web/subscribe/getTimeList", r -> times(party(s, r)));

		m.put("api/member/consultation/([^/]+)/message/file", r -> {
			try {
				Consultation c = s.consultations.get(r.s("$1"));
				if (c == null)
					return new Bytes(404, "text/plain", new byte[0]);
				Account me = r.me();
				String sender = me != null ? me.id : c.lastViewerId;
				if (sender == null || !sender.equals(c.advisorId) && !sender.equals(c.adviseeId))
					throw new Req.Fail("请先登录");
				State.FileData f = r.files.containsKey("file") ? r.files.get("file")
						: !r.files.isEmpty() ? r.files.values().iterator().next()
						: r.body.length > 0 && !r.header("Content-Type").startsWith("multipart/") ? new State.FileData("file", "", r.body) : null;
				if (f == null)
					throw new Req.Fail("没有文件");
				Message x = message(s, c, sender, other(c, sender), "ACTION", "FILEDOWNLOAD", f.name);
				x.filename = f.name;
				c.files.put(x.messageId, f);
				return x.messageId;
			} catch (Req.Fail e) {
				return new Bytes(403, "application/json; charset=UTF-8", StubServer.GSON.toJson(
						Req.o("status", "FAILURE", "result", Req.o("code", e.getMessage()))).getBytes(StandardCharsets.UTF_8));
			}
		});
		m.put("api/member/consultation/([^/]+)/file-message/([^/]+)", r -> {
			Consultation c = s.consultations.get(r.s("$1"));
			State.FileData f = c == null ? null : c.files.get(r.s("$2"));
			if (f == null)
				return new Bytes(404, "text/plain", new byte[0]);
			Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r.header("Range"));
			int len = f.data.length, from = 0, to = len - 1;
			Bytes b;
			if (range.find()) {
				from = Integer.parseInt(range.group(1));
				to = range.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(range.group(2)));
				if (from >= len) {
					b = new Bytes(416, "text/plain", new byte[0]);
					b.headers.put("Content-Range", "bytes */" + len);
					return b;
				}
				b = new Bytes(206, type(f), Arrays.copyOfRange(f.data, from, to + 1));
				b.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
			} else
				b = new Bytes(200, type(f), f.data);
			b.headers.put("Accept-Ranges", "bytes");
			b.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20"));
			return b;
		});
	}

	/** In progress: neither REVIEWED nor CANCELED. */
	static boolean open(Consultation c) {
		return !"REVIEWED".equals(c.status) && !"CANCELED".equals(c.status);
	}

	/** The consultation named by consultationId, of which the caller must be a party. */
	private static Consultation party(State s, Req r) {
		Account me = r.user();
		Consultation c = s.consultations.get(r.s("consultationId"));
		if (c == null)
			throw new Req.Fail("咨询不存在");
		if (!me.id.equals(c.advisorId) && !me.id.equals(c.adviseeId))
			throw new Req.Fail("无权操作该咨询");
		return c;
	}

	private static String other(Consultation c, String id) {
		return id.equals(c.advisorId) ? c.adviseeId : c.advisorId;
	}

	private static Message message(State s, Consultation c, String from, String to, String type, String action, String text) {
		Message x = new Message();
		x.messageId = s.id('M');
		x.senderId = from;
		x.receiverId = to;
		x.type = type;
		x.action = action;
		x.message = text;
		x.createdTS = s.now();
		c.messages.add(x);
		return x;
	}

	private static void trade(State s, Account a, Consultation c, double amount, String type, String text) {
		State.Trade t = new State.Trade();
		t.id = s.id('T');
		t.consultationId = c.id;
		t.amount = amount;
		t.type = type;
		t.description = text;
		t.createdOn = s.now();
		a.balance += amount;
		a.trades.add(t);
	}

	private static String zone(Req r, Account me) {
		return Reference.zones().containsKey(r.s("timezoneId")) ? r.s("timezoneId") : me.timeZoneId;
	}

	/** bookingTimes text [{date:"20/5/2025",clock:"10:00"},…] (keys unquoted) read in the zone: sorted epoch ms. */
	private static List<Long> times(Req r, String zone) {
		TreeSet<Long> set = new TreeSet<Long>();
		ZoneId z = TimeZone.getTimeZone(zone).toZoneId();
		Matcher m = TIME.matcher(r.s("bookingTimes"));
		try {
			while (m.find()) {
				String[] d = m.group(1).replaceAll("^\\D+", "").split("\\D+");
				boolean yearFirst = d[0].length() == 4;
				int y = Integer.parseInt(d[yearFirst ? 0 : 2]), mo = Integer.parseInt(d[1]), day = Integer.parseInt(d[yearFirst ? 2 : 0]);
				for (String clock : m.group(2).split(",")) {
					String[] hm = clock.trim().split(":");
					set.add(LocalDateTime.of(y, mo, day, Integer.parseInt(hm[0]), hm.length > 1 ? Integer.parseInt(hm[1]) : 0)
							.atZone(z).toInstant().toEpochMilli());
				}
			}
		} catch (RuntimeException e) {
			throw new Req.Fail("预约时间格式不正确");
		}
		if (set.isEmpty())
			throw new Req.Fail("没有预约时间");
		return new ArrayList<Long>(set);
	}

	private static String format(Long t, String zone) {
		return t == null ? "" : DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(TimeZone.getTimeZone(zone).toZoneId())
				.format(java.time.Instant.ofEpochMilli(t));
	}

	private static String timesText(Consultation c) {
		StringBuilder b = new StringBuilder();
		for (Long t : c.bookingTimes)
			b.append('\n').append(format(t, c.timezoneId));
		return b.append("\n(").append(c.timezoneId).append(')').toString();
	}

	private static List<Object> times(Consultation c) {
		List<Object> l = new ArrayList<Object>();
		for (Long t : c.bookingTimes)
			l.add(Req.o("time", t));
		return l;
	}

	private static String type(State.FileData f) {
		String t = java.net.URLConnection.guessContentTypeFromName(f.name);
		return !f.type.isEmpty() ? f.type : t != null ? t : "application/octet-stream";
	}

	/** Roles. */
	private static Object roles(State s, String id) {
		Account a = s.accounts.get(id);
		return Req.o("memberId", id, "fullName", a == null ? "" : a.fullname, "avatarURL", Tutors.avatar(a), "headline", Tutors.headline(a),
				"timeZoneId", a == null ? "Asia/Shanghai" : a.timeZoneId, "profileFullName", Tutors.name(a));
	}

	/** Consultation (SubscribeDetailsBean). */
	private static Object json(State s, Consultation c) {
		int rank = ORDER.indexOf(c.status);
		double price = Double.parseDouble(c.price);
		Map<String, Object> m = Req.o("consultationId", c.id, "status", c.status, "createdOn", c.createdOn,
				"advisor", roles(s, c.advisorId), "advisee", roles(s, c.adviseeId),
				"bookingRequest", Req.o("tutoringServiceId", c.serviceId, "tutoringSerivceName", c.serviceName,
						"tutoringTopicCode", c.topicCode, "tutoringTopicName", c.topicName, "subject", c.serviceName,
						"description", c.description, "price", Req.o("amount", Req.num(price), "amountDisplay", String.format("%.2f", price)),
						"meetingDurationMinutes", c.duration),
				"meetingTime", c.meetingTime == null ? null : Req.o("time", c.meetingTime), "bookingTimes", times(c),
				"fileId", c.fileId, "timezoneId", c.timezoneId);
		m.putAll(Req.o("advisorPaid", rank >= 2, "greaterThanScheduling", rank > 0, "greaterThanToPay", rank > 1,
				"toConsulting", rank == 2, "consulting", rank == 3, "reviewing", rank == 4, "reviewed", rank == 5,
				"greaterThanConsulting", rank > 3, "greaterThanReview", rank > 4, "scheduling", rank == 0, "toPay", rank == 1,
				"advisorConfirmed", rank > 0 || c.advisorId.equals(c.proposerId), "adviseeConfirmed", rank > 0 || c.adviseeId.equals(c.proposerId),
				"messageClosed", !open(c)));
		return m;
	}
}
