// Stand-in for the app's server (not the real backend): questions, answers, comments, praise and favourites.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State.Account;
import stubserver.State.Answer;
import stubserver.State.Question;
import stubserver.StubServer.Action;

/** web/answer/* and web/order/createOrder. */
final class Answers {

	static void routes(Map<String, Action> m, final State s) {
		m.put("web/answer/getPraiseAnswer", r -> {
			Account me = r.me();
			List<String> ranks = new ArrayList<String>();
			if (me != null)
				for (Answer a : s.answers.values())
					if (a.praisedBy.contains(me.id))
						ranks.add(a.id);
			return Req.o("favorites", me == null ? "" : String.join(",", me.favorites), "ranks", String.join(",", ranks));
		});
		m.put("web/answer/getAnswerList", r -> {
			List<Object> rows = new ArrayList<Object>();
			for (Answer a : newest(s))
				rows.add(row(s, a));
			return r.list(rows, "id", "answers");
		});
		m.put("web/answer/searchQuestion", r -> {
			String q = r.s("q").trim().toLowerCase();
			List<Object> rows = new ArrayList<Object>();
			for (Answer a : newest(s)) {
				Question x = s.questions.get(a.questionId);
				if ((x.title + "\n" + x.content + "\n" + String.join("\n", x.tags) + "\n" + a.content).toLowerCase().contains(q))
					rows.add(row(s, a));
			}
			return r.list(rows, "id", "search");
		});
		m.put("web/answer/getHotTag", r -> {
			final Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (Question x : s.questions.values())
				for (String t : x.tags)
					count.put(t, count.containsKey(t) ? count.get(t) + 1 : 1);
			List<String> tags = new ArrayList<String>(count.keySet());
			Collections.sort(tags, (a, b) -> count.get(b) - count.get(a));
			List<Object> l = new ArrayList<Object>();
			for (String t : tags)
				if (!r.s("count").matches("\\d+") || l.size() < Integer.parseInt(r.s("count")))
					l.add(Req.o("name", t));
			return l;
		});
		m.put("web/answer/getQuestionById", r -> question(s, find(s, r.s("questionId"))));
		m.put("web/answer/getDetail", r -> {
			Question x = find(s, r.s("questionId"));
			List<Object> l = new ArrayList<Object>();
			for (Answer a : s.answers.values())
				if (a.questionId.equals(x.id) && a.published)
					l.add(full(s, a));
			return Req.o("question", question(s, x), "answers", l);
		});
		m.put("web/answer/getCommentList", r -> {
			Answer a = answer(s, r.s("answerId"));
			List<Object> l = new ArrayList<Object>();
			for (State.Comment c : s.comments.values())
				if (c.answerId.equals(a.id))
					l.add(Req.o("commentId", c.id, "answerId", a.id, "content", c.content, "createdTS", c.createdTS, "owner", person(s, c.ownerId)));
			return r.list(l);
		});
		m.put("web/answer/getAnswerById", r -> full(s, answer(s, r.s("answerId"))));
		m.put("web/answer/getPraise", r -> {
			Answer a = answer(s, r.s("answerId"));
			String me = r.user().id;
			if (a.praisedBy.remove(me))
				return false;
			a.praisedBy.add(me);
			return true;
		});
		m.put("web/answer/enshrineAnswer", r -> r.user().favorites.add(answer(s, r.s("answerId")).id) || true);
		m.put("web/answer/removeAnswer", r -> r.user().favorites.remove(r.s("answerId")));
		m.put("web/answer/putComment", r -> {
			State.Comment c = new State.Comment();
			c.ownerId = r.user().id;
			c.answerId = answer(s, r.s("answerId")).id;
			c.content = r.need("content", "评论内容不能为空");
			c.id = s.id('K');
			c.createdTS = s.now();
			s.comments.put(c.id, c);
			return c.id;
		});
		m.put("web/answer/commitQuestion", r -> {
			Question x = new Question();
			x.ownerId = r.user().id;
			x.title = r.need("title", "问题标题不能为空");
			x.content = r.need("content", "问题详述不能为空");
			x.anonymous = "true".equals(r.s("anonymous"));
			x.topicCode = r.s("topicCode");
			x.advisorId = r.s("advisorId");
			x.tags = r.tags("tags");
			x.id = s.id('Q');
			x.createdTS = s.now();
			s.questions.put(x.id, x);
			return x.id;
		});
		m.put("web/answer/commitAnswer", r -> {
			Answer a = new Answer();
			a.ownerId = r.user().id;
			a.questionId = find(s, r.s("questionId")).id;
			a.content = r.need("content", "回答不能为空");
			a.id = s.id('A');
			a.createdTS = s.now();
			s.answers.put(a.id, a);
			return a.id;
		});
		m.put("web/answer/getMyQuestionList", r -> {
			String me = r.user().id, status = r.s("status");
			List<Object> l = new ArrayList<Object>();
			for (Question x : s.questions.values()) {
				int n = 0;
				for (Answer a : s.answers.values())
					n += a.questionId.equals(x.id) && a.published ? 1 : 0;
				if (x.ownerId.equals(me) && (status.isEmpty() || (n == 0) == "inprogress".equals(status)))
					l.add(0, Req.o("questionId", x.id, "title", x.title, "content", x.content, "tags", x.tags,
							"createdTS", x.createdTS, "anonymous", String.valueOf(x.anonymous), "totalAnswers", n));
			}
			return r.list(l);
		});
		m.put("web/answer/getMyAnswerList", r -> {
			Account me = r.user();
			List<Object> l = new ArrayList<Object>();
			if ("inprogress".equals(r.s("status"))) {
				for (Question x : s.questions.values())
					if (canAnswer(s, me, x))
						l.add(0, Req.o("questionId", x.id, "answerId", "", "title", x.title, "content", x.content, "tags", x.tags));
			} else
				for (Answer a : newest(s))
					if (a.ownerId.equals(me.id)) {
						Question x = s.questions.get(a.questionId);
						l.add(Req.o("questionId", x.id, "answerId", a.id, "title", x.title, "content", x.content, "tags", x.tags));
					}
			return r.list(l);
		});
		m.put("web/answer/getMyCollectQuestion", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String id : r.user().favorites) {
				Answer a = s.answers.get(id);
				if (a != null)
					l.add(0, Req.o("questionId", a.questionId, "title", s.questions.get(a.questionId).title, "answerId", a.id,
							"answerContent", a.content, "createdOn", a.createdTS, "replier", person(s, a.ownerId)));
			}
			return r.list(l);
		});
		m.put("web/order/createOrder", r -> {
			r.user();
			String id = s.id('O');
			s.orders.put(id, answer(s, r.s("answerId")).id);
			return id;
		});
	}

	/** A question I can answer: not mine, not answered by me, addressed to me or to nobody. */
	static boolean canAnswer(State s, Account me, Question x) {
		if (x.ownerId.equals(me.id) || !x.advisorId.isEmpty() && !x.advisorId.equals(me.id))
			return false;
		for (Answer a : s.answers.values())
			if (a.questionId.equals(x.id) && a.ownerId.equals(me.id))
				return false;
		return true;
	}

	/** Published answers, newest first. */
	static List<Answer> newest(State s) {
		List<Answer> l = new ArrayList<Answer>();
		for (Answer a : s.answers.values())
			if (a.published)
				l.add(0, a);
		return l;
	}

	/** AnswerRow. */
	static Object row(State s, Answer a) {
		Question x = s.questions.get(a.questionId);
		return Req.o("questionId", x.id, "title", x.title, "answerId", a.id, "answerContent", a.content,
				"answerCreatedTS", a.createdTS, "createdTS", x.createdTS, "totalComments", comments(s, a), "totalRanks", a.praisedBy.size(),
				"ownerId", x.ownerId, "owner", person(s, x.ownerId), "replier", person(s, a.ownerId));
	}

	/** Person. */
	private static Object person(State s, String id) {
		Account a = s.accounts.get(id);
		String avatar = Tutors.avatar(a);
		return Req.o("id", id, "name", Tutors.name(a), "avatarUrl", avatar,
				"avatarHash", avatar.isEmpty() ? "" : Integer.toHexString(avatar.hashCode()), "headline", Tutors.headline(a), "empty", "false");
	}

	/** AnswerFull. */
	private static Object full(State s, Answer a) {
		return Req.o("answerId", a.id, "content", a.content, "ownerId", a.ownerId, "createdTS", a.createdTS,
				"totalRanks", a.praisedBy.size(), "totalComments", comments(s, a), "published", String.valueOf(a.published),
				"owner", person(s, a.ownerId));
	}

	private static Object question(State s, Question x) {
		return Req.o("questionId", x.id, "title", x.title, "content", x.content, "anonymous", String.valueOf(x.anonymous),
				"tags", x.tags, "createdTS", x.createdTS, "ownerId", x.ownerId, "owner", person(s, x.ownerId),
				"topicCode", x.topicCode, "advisorId", x.advisorId);
	}

	private static int comments(State s, Answer a) {
		int n = 0;
		for (State.Comment c : s.comments.values())
			n += c.answerId.equals(a.id) ? 1 : 0;
		return n;
	}

	private static Question find(State s, String id) {
		Question x = s.questions.get(id);
		if (x == null)
			throw new Req.Fail("问题不存在");
		return x;
	}

	private static Answer answer(State s, String id) {
		Answer a = s.answers.get(id);
		if (a == null)
			throw new Req.Fail("回答不存在");
		return a;
	}
}
