// Stand-in for the app's server (not the real backend): everything the replacement server keeps in memory.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's whole state. Tests may read and change it directly (for example {@link #lastCode(String)},
 * {@link #updateCode}, {@link #startBalance} or an {@link Account#balance}); hold the lock of this object
 * while doing so if the server may be busy.
 */
public final class State {

	/** A user. One id is used everywhere (accountId, memberId, advisorId, ...). */
	public static final class Account {
		public String id, username = "", countryCode = "", phone = "", password = "", fullname = "", avatarUrl = "";
		public String timeZoneId = "Asia/Shanghai";
		public boolean advisored, approved;
		public double balance;
		public final List<String> roles = new ArrayList<String>();
		public final Set<String> devices = new LinkedHashSet<String>();
		public final List<Trade> trades = new ArrayList<Trade>();
		/** Answer ids this user favourited. */
		public final Set<String> favorites = new LinkedHashSet<String>();
		/** null until created. */
		public Resume resume;
	}

	public static final class Resume {
		public String avatarUrl = "", fullname = "", headline = "", functionCode = "", industryCode = "",
				countryCode = "", provinceCode = "", cityCode = "", summary = "", story = "", dailyphoto = "";
		public boolean complete;
		public final List<Position> positions = new ArrayList<Position>();
		public final List<Education> educations = new ArrayList<Education>();
	}

	public static final class Position {
		public String positionId, companyName, title, location, summary, beginsYear, endsYear, beginsMonth, endsMonth;
		public boolean current;
	}

	public static final class Education {
		public String educationId, schoolName, fieldOfStudy, degree, description;
		public int beginsYear, endsYear;
	}

	/** A tutoring service ("tolk", topic). */
	public static final class Service {
		public String id, ownerId, name, topicCode, description, price, duration, target, profession;
		public List<String> tags = new ArrayList<String>();
		public long createTime;
		public boolean approved = true;
	}

	public static final class Consultation {
		public String id, advisorId, adviseeId, description, fileId, timezoneId, status;
		/** Snapshot of the service when booked. */
		public String serviceId, serviceName, topicCode, topicName, price;
		public int duration;
		/** Who proposed the current bookingTimes; the other party confirms. */
		public String proposerId;
		/** The party that last opened the thread (uploader of chat files that come without identity). */
		public String lastViewerId;
		public List<Long> bookingTimes = new ArrayList<Long>();
		public Long meetingTime;
		public long createdOn;
		public final List<Message> messages = new ArrayList<Message>();
		/** Uploaded chat files by messageId. */
		public final Map<String, FileData> files = new HashMap<String, FileData>();
		public Review review;
	}

	public static final class Message {
		public String messageId, senderId, receiverId, type, action = "", message = "", filename = "";
		public long createdTS;
	}

	public static final class Review {
		public String raterId, rateeId, serviceId, serviceName, comments;
		public int rating;
		public long reviewedOn;
	}

	public static final class Question {
		public String id, ownerId, title, content, topicCode, advisorId;
		public boolean anonymous;
		public List<String> tags = new ArrayList<String>();
		public long createdTS;
	}

	public static final class Answer {
		public String id, questionId, ownerId, content;
		public long createdTS;
		public boolean published = true;
		public final Set<String> praisedBy = new LinkedHashSet<String>();
	}

	public static final class Comment {
		public String id, answerId, ownerId, content;
		public long createdTS;
	}

	public static final class Trade {
		public String id, consultationId, type, description;
		public double amount;
		public long createdOn;
	}

	public static final class FileData {
		public final String name, type;
		public final byte[] data;

		public FileData(String name, String type, byte[] data) {
			this.name = name;
			this.type = type;
			this.data = data;
		}
	}

	/** Reference data from reference.json (never changes). */
	public final Reference.Data ref;

	/** Update offering: null = off (default), "1" = forced, "0" = optional. Default from -Dstubserver.update. */
	public volatile String updateCode;
	/** Balance of new accounts. Default from -Dstubserver.balance, else 1000. */
	public volatile double startBalance;
	/** For tests of failure paths: action (e.g. "web/resume/addWork") to the code its next request fails with. */
	public final Map<String, String> failNext = new HashMap<String, String>();

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Service> services = new LinkedHashMap<String, Service>();
	public final Map<String, Consultation> consultations = new LinkedHashMap<String, Consultation>();
	public final Map<String, Question> questions = new LinkedHashMap<String, Question>();
	public final Map<String, Answer> answers = new LinkedHashMap<String, Answer>();
	public final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	/** Uploaded avatars and photos by file name ("F000001.jpg"). */
	public final Map<String, FileData> files = new HashMap<String, FileData>();
	/** Session token to accountId. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Phone number to the verification codes issued for it, oldest first. */
	public final Map<String, List<String>> codes = new HashMap<String, List<String>>();
	/** One-time password reset code to accountId. */
	public final Map<String, String> resetCodes = new HashMap<String, String>();
	/** Orders of web/order/createOrder: orderId to answerId. */
	public final Map<String, String> orders = new HashMap<String, String>();

	private long counter;
	private long lastTime;

	State(Reference.Data ref) {
		this.ref = ref;
		reset();
	}

	/** Back to the seeded state: reference data only, no users, switches at their defaults. */
	public synchronized void reset() {
		accounts.clear();
		services.clear();
		consultations.clear();
		questions.clear();
		answers.clear();
		comments.clear();
		files.clear();
		sessions.clear();
		codes.clear();
		resetCodes.clear();
		orders.clear();
		failNext.clear();
		String u = System.getProperty("stubserver.update");
		updateCode = u == null || u.isEmpty() ? null : u;
		startBalance = Double.parseDouble(System.getProperty("stubserver.balance", "1000"));
	}

	/** The last verification code issued for a phone number, or null. */
	public synchronized String lastCode(String phone) {
		List<String> l = codes.get(phone);
		return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The account with this id, e-mail or phone number, or null. */
	public synchronized Account account(String key) {
		if (key == null || key.isEmpty())
			return null;
		Account a = accounts.get(key);
		if (a != null)
			return a;
		for (Account b : accounts.values())
			if (key.equalsIgnoreCase(b.username) || key.equals(b.phone))
				return b;
		return null;
	}

	/** A new fixed-width id such as "A000012" (never reused, even after reset): no id is a substring of another. */
	synchronized String id(char prefix) {
		return prefix + String.format("%06d", ++counter);
	}

	/** Epoch ms, strictly increasing, so messages keep their order when sorted by time. */
	synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}
}
