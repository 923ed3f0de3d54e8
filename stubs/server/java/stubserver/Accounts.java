// Stand-in for the app's server (not the real backend): accounts, sessions, verification codes, balance, devices.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.State.Account;
import stubserver.StubServer.Action;

/** web/user/*, web/useraccount/*, web/base/userDevice and deleteDevice, web/resume/changeHead. */
final class Accounts {

	private static final Random RANDOM = new Random();

	static void routes(Map<String, Action> m, final State s) {
		m.put("web/user/getVerificationCode", r -> {
			String phone = r.need("phone", "手机号不能为空");
			if ("true".equals(r.s("check-unique")) && byPhone(s, phone) != null)
				throw new Req.Fail("该手机号已注册");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.codes.computeIfAbsent(phone, k -> new ArrayList<String>()).add(code);
			System.out.println("[stubserver] verification code for " + r.s("countryCode") + " " + phone + ": " + code);
			return code;
		});
		m.put("web/user/VerifyPassword", r -> {
			checkCode(s, r.need("phone", "手机号不能为空"), r.s("verifyCode"), false);
			return "";
		});
		m.put("web/user/register", r -> {
			String email = r.need("username", "邮箱不能为空"), phone = r.need("phoneNumber", "手机号不能为空");
			String password = r.need("password", "密码不能为空"), name = r.need("fullName", "姓名不能为空");
			if (byPhone(s, phone) != null)
				throw new Req.Fail("该手机号已注册");
			if (s.account(email) != null)
				throw new Req.Fail("该邮箱已注册");
			checkCode(s, phone, r.s("code"), true);
			Account a = new Account();
			a.id = s.id('U');
			a.username = email;
			a.password = password;
			a.fullname = name;
			a.countryCode = r.s("countryCode");
			a.phone = phone;
			a.balance = s.startBalance;
			s.accounts.put(a.id, a);
			return login(r, s, a);
		});
		m.put("web/user/login", r -> {
			Account a = s.account(r.s("username").trim());
			if (a == null || !a.password.equals(r.s("password")))
				throw new Req.Fail("用户名或密码错误");
			return login(r, s, a);
		});
		m.put("web/user/changePasswordCode", r -> {
			String phone = r.need("phoneNumber", "手机号不能为空");
			Account a = byPhone(s, phone);
			if (a == null)
				throw new Req.Fail("该手机号未注册");
			checkCode(s, phone, r.s("code"), true);
			String reset = UUID.randomUUID().toString();
			s.resetCodes.put(reset, a.id);
			return reset;
		});
		m.put("web/user/changePassword", r -> {
			String pw = r.need("newPassword", "新密码不能为空");
			Account a = s.accounts.get(s.resetCodes.remove(r.s("resetCode")));
			if (a == null)
				throw new Req.Fail("重置码无效或已使用");
			a.password = pw;
			return "";
		});

		m.put("web/useraccount/getUserAccount", r -> account(s, r.user()));
		m.put("web/useraccount/getBalances", r -> Req.num(r.user().balance));
		m.put("web/useraccount/getTradeList", r -> {
			List<Object> rows = new ArrayList<Object>();
			for (State.Trade t : r.user().trades)
				rows.add(Req.o("tradeId", t.id, "amount", Req.num(t.amount), "type", t.type, "description", t.description,
						"consultationId", t.consultationId, "createdOn", t.createdOn));
			return r.list(rows);
		});
		m.put("web/useraccount/changeUserName", r -> {
			r.user().fullname = r.need("fullname", "姓名不能为空");
			return "";
		});
		m.put("web/useraccount/changPhone", r -> {
			Account a = r.user();
			String phone = r.need("phoneNumber", "手机号不能为空");
			Account other = byPhone(s, phone);
			if (other != null && other != a)
				throw new Req.Fail("该手机号已注册");
			checkCode(s, phone, r.s("code"), true);
			a.phone = phone;
			a.countryCode = r.s("countryCode");
			return "";
		});
		m.put("web/useraccount/changeUserTime", r -> {
			Account a = r.user();
			String zone = r.s("timezoneId");
			if (!Reference.zones().containsKey(zone))
				throw new Req.Fail("时区无效");
			a.timeZoneId = zone;
			return "";
		});
		m.put("web/resume/changeHead", r -> {
			Account a = r.user();
			a.avatarUrl = r.s("avatarUrl");
			if (a.resume != null)
				a.resume.avatarUrl = a.avatarUrl;
			return "";
		});

		m.put("web/base/userDevice", r -> {
			Account a = r.me();
			if (a != null && !r.s("number").isEmpty())
				a.devices.add(r.s("number"));
			return "";
		});
		m.put("web/base/deleteDevice", r -> {
			for (Account a : s.accounts.values())
				a.devices.remove(r.s("number"));
			for (String t : r.tokens())
				s.sessions.remove(t);
			return "";
		});
	}

	static Account byPhone(State s, String phone) {
		for (Account a : s.accounts.values())
			if (a.phone.equals(phone))
				return a;
		return null;
	}

	/** The code must be one issued for the phone; use it up if asked. */
	private static void checkCode(State s, String phone, String code, boolean useUp) {
		List<String> l = s.codes.get(phone);
		if (code.isEmpty() || l == null || !l.contains(code))
			throw new Req.Fail("验证码错误");
		if (useUp)
			l.remove(code);
	}

	/** Opens a session: Set-Cookie SESSION, header X-AUTH-TOKEN and result.token. Returns LoginUser. */
	private static Object login(Req r, State s, Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(token, a.id);
		r.ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
		r.ex.getResponseHeaders().add("X-AUTH-TOKEN", token);
		return Req.o("accountId", a.id, "userName", a.username, "fullname", a.fullname, "avatarUrl", a.avatarUrl,
				"expires", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "roles", a.roles, "token", token);
	}

	private static Object account(State s, Account a) {
		int questions = 0, answers = 0, topics = 0, approving = 0, asked = 0, askedOpen = 0, from = 0, fromOpen = 0, toAnswer = 0;
		for (State.Question q : s.questions.values()) {
			questions += a.id.equals(q.ownerId) ? 1 : 0;
			toAnswer += Answers.canAnswer(s, a, q) ? 1 : 0;
		}
		for (State.Answer x : s.answers.values())
			answers += a.id.equals(x.ownerId) ? 1 : 0;
		for (State.Service x : s.services.values())
			if (a.id.equals(x.ownerId)) {
				topics++;
				approving += x.approved ? 0 : 1;
			}
		for (State.Consultation c : s.consultations.values()) {
			boolean open = Consultations.open(c);
			if (a.id.equals(c.adviseeId)) {
				asked++;
				askedOpen += open ? 1 : 0;
			}
			if (a.id.equals(c.advisorId)) {
				from++;
				fromOpen += open ? 1 : 0;
			}
		}
		Map<String, Object> m = Req.o("accountId", a.id, "username", a.username, "fullname", a.fullname, "avatarUrl", a.avatarUrl,
				"phoneNumber", a.phone, "phoneConfirmed", true, "timeZoneId", a.timeZoneId, "advisored", a.advisored,
				"approved", a.approved, "totalOfQuestions", questions, "totalOfFavoriteQuestions", a.favorites.size(),
				"totalOfConsultations", asked, "totalOfConsultationsInprogress", askedOpen,
				"totalOfFromConsultations", from, "totalOfFromConsultationsInprogress", fromOpen,
				"totalOfAnswers", answers, "totalOfAnswersInprogress", toAnswer, "totalOfTopics", topics,
				"totalOfTopicsApproving", approving);
		if (a.timeZoneId == null || a.timeZoneId.isEmpty())
			m.remove("timeZoneId"); // optional: an account without a zone sends none
		return m;
	}
}
