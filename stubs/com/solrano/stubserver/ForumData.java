// Forum server replacement (the real server can't be had): the forum held in memory and every query and change the endpoints make.
package com.solrano.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrano.sjgslib.bean.AdvVoteBean;
import com.solrano.sjgslib.bean.AdvVoteItemBean;
import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.MedalBean;
import com.solrano.sjgslib.bean.MyInfoBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.PhoneBean;
import com.solrano.sjgslib.bean.PhonePPBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicResourcesTypeBean;
import com.solrano.sjgslib.bean.TopicRewardBean;
import com.solrano.sjgslib.bean.TopicVoteBean;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.ForumListPageBean;
import com.solrano.sjgslib.pagebean.ListPageBean;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;
import com.solrano.sjgslib.pagebean.PhonePPListPageBean;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;
import com.solrano.sjgslib.pagebean.ResTypeListPageBean;
import com.solrano.sjgslib.pagebean.RlyFloorPageBean;
import com.solrano.sjgslib.pagebean.RlyListPageBean;
import com.solrano.sjgslib.pagebean.RlyPageBean;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

public class ForumData {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int DEFAULT_FORUM = 9021;

	static class User {
		int id, points, validcent, stone, streak, signTotal, msgcount;
		String nick, job = "论坛会员", memo = "", icons = "", lastSign = "";
		List<MedalBean> medals = new ArrayList<MedalBean>();
		Set<Integer> favs = new LinkedHashSet<Integer>();
	}

	public static class Topic {
		TopicBean b = new TopicBean();
		List<PartContentBean> parts = new ArrayList<PartContentBean>();
		List<TopicExBean> ex = new ArrayList<TopicExBean>();
		List<TopicVoteBean> votes = new ArrayList<TopicVoteBean>();
		AdvVoteBean adv;
		List<AdvVoteItemBean> advItems;
		Set<Integer> voters = new LinkedHashSet<Integer>();
		List<TopicRewardBean> rewards = new ArrayList<TopicRewardBean>();
		List<RlyBean> rlys = new ArrayList<RlyBean>();
		String hide;
		int rlyscore;
		public int classid;
		long added, lastRly;
	}

	static class Notice {
		int to;
		RlyPushBean b;
	}

	/** One request: its parameters and the signed-in user (null when userid <= 0). */
	static class Req {
		Map<String, String> p;
		User user;

		int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	final String base;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final List<PhonePPBean> brands = new ArrayList<PhonePPBean>();
	final List<ForumBean> forums = new ArrayList<ForumBean>();
	final Map<Integer, String> models = new HashMap<Integer, String>();
	final List<Topic> topics = new ArrayList<Topic>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<TopicResourcesTypeBean> resTypes = new ArrayList<TopicResourcesTypeBean>();
	final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();
	final Map<Integer, TopicExBean> fileEx = new HashMap<Integer, TopicExBean>();
	public final Map<String, Integer> openCounts = new HashMap<String, Integer>();
	public final List<String> errorReports = new ArrayList<String>();
	int nextTopic = 100, nextRly = 5000, nextId = 1;

	ForumData(String base) {
		this.base = base;
		seed();
	}

	// ---------------------------------------------------------------- helpers

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	User user(int id) {
		if (id <= 0) {
			return null;
		}
		User u = users.get(id);
		if (u == null) {
			u = addUser(id, "用户" + id, 100);
		}
		return u;
	}

	User addUser(int id, String nick, int points) {
		User u = new User();
		u.id = id;
		u.nick = nick;
		u.points = points;
		u.validcent = points;
		users.put(id, u);
		return u;
	}

	public Topic topic(int id) {
		for (Topic t : topics) {
			if (t.b.topicid == id) {
				return t;
			}
		}
		return null;
	}

	ForumBean forum(int id) {
		for (ForumBean f : forums) {
			if (f.forumid == id) {
				return f;
			}
		}
		return null;
	}

	static <T extends BasePageBean> T err(T bean, int type, String msg) {
		bean.errortype = type;
		bean.msg = msg;
		return bean;
	}

	/** The requested page of all (page from 1, pagesize 10 when none), with the paging fields set on pb. */
	static <T> ArrayList<T> slice(List<T> all, Req r, ListPageBean pb) {
		pb.pagesize = r.i("pagesize") <= 0 ? 10 : r.i("pagesize");
		pb.total = all.size();
		int from = Math.min((Math.max(r.i("page"), 1) - 1) * pb.pagesize, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + pb.pagesize, all.size())));
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		return (T) GSON.fromJson(GSON.toJson(o), o.getClass());
	}

	static PartContentBean part(int type, String text) {
		PartContentBean p = new PartContentBean();
		p.parttype = type;
		if (type == 1) {
			p.msg = text;
		} else {
			p.img = text;
		}
		return p;
	}

	String text(Topic t) {
		StringBuilder sb = new StringBuilder();
		for (PartContentBean p : t.parts) {
			if (p.parttype == 1) {
				sb.append(sb.length() > 0 ? "\n" : "").append(p.msg);
			}
		}
		return sb.toString();
	}

	void setText(Topic t, String text) {
		List<PartContentBean> keep = new ArrayList<PartContentBean>();
		keep.add(part(1, text));
		for (PartContentBean p : t.parts) {
			if (p.parttype != 1) {
				keep.add(p);
			}
		}
		t.parts = keep;
		t.b.descrip = text.length() > 60 ? text.substring(0, 60) : text;
	}

	int unread(int userid) {
		int n = 0;
		for (Notice no : notices) {
			if (no.to == userid && no.b.isread == 0) {
				n++;
			}
		}
		return n;
	}

	TopicExBean addFile(String title, String name, byte[] data, String url) {
		TopicExBean e = new TopicExBean();
		int id = nextId++;
		e.title = title.length() > 0 ? title : name;
		String n = url != null ? url : name;
		e.exfiletype = n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.') + 1).toLowerCase() : "";
		if (data != null) {
			files.put(id, data);
			fileEx.put(id, e);
			e.filesize = data.length;
			e.actpath = base + "/file/" + id + "/" + name;
		} else {
			e.actpath = url;
		}
		return e;
	}

	/** The files of a request: fdata/fname/ftitle or furl/ftitle, numbered from 0. */
	List<TopicExBean> files(Req r) {
		List<TopicExBean> list = new ArrayList<TopicExBean>();
		for (int i = 0; r.p.containsKey("ftitle" + i); i++) {
			if (r.p.containsKey("fdata" + i)) {
				list.add(addFile(r.s("ftitle" + i), r.s("fname" + i), Base64.getDecoder().decode(r.s("fdata" + i)), null));
			} else {
				list.add(addFile(r.s("ftitle" + i), "", null, r.s("furl" + i)));
			}
		}
		return list;
	}

	/** Reads and counts one download of a stored file. */
	byte[] download(int id) {
		if (fileEx.containsKey(id)) {
			fileEx.get(id).downcount++;
		}
		return files.get(id);
	}

	// ---------------------------------------------------------------- topics

	Topic newTopic(int forumid, User u, int cid, String title, String text, long added) {
		Topic t = new Topic();
		TopicBean b = t.b;
		b.topicid = nextTopic++;
		b.forumid = forumid;
		b.userid = u.id;
		b.nick = u.nick;
		b.headimg = img("face" + u.id);
		b.title = title;
		b.cid = cid;
		b.topictype = cid == 1 || cid == 5 || cid == 7 ? 5 : cid;
		t.added = t.lastRly = added;
		b.writetime = time(added);
		setText(t, text);
		topics.add(t);
		return t;
	}

	TopicListPageBean topicList(Req r) {
		int forumid = r.i("forumid"), category = r.i("category");
		String kw = r.s("keyword").toLowerCase();
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics) {
			if ((forumid <= 0 || t.b.forumid == forumid) && (category != 1 || t.b.isgood == 1) && (category != 2 || t.b.cid == 7)
					&& (kw.length() == 0 || (t.b.title + "\n" + text(t)).toLowerCase().contains(kw))) {
				list.add(t);
			}
		}
		sort(list, category == 5);
		return topicPage(list, r);
	}

	static void sort(List<Topic> list, final boolean byAdded) {
		Collections.sort(list, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				long x = byAdded ? a.added : a.lastRly, y = byAdded ? b.added : b.lastRly;
				return x != y ? Long.compare(y, x) : b.b.topicid - a.b.topicid;
			}
		});
	}

	TopicListPageBean topicPage(List<Topic> list, Req r) {
		TopicListPageBean pb = new TopicListPageBean();
		pb.topiclist = new ArrayList<TopicBean>();
		for (Topic t : slice(list, r, pb)) {
			pb.topiclist.add(t.b);
		}
		pb.msgcount = r.user == null ? 0 : unread(r.user.id) + r.user.msgcount;
		return pb;
	}

	TopicListPageBean userTopics(Req r) {
		int uid = r.i("uid"), typeid = r.i("typeid");
		List<Topic> list = new ArrayList<Topic>();
		if (typeid == 8 && users.containsKey(uid)) {
			for (int id : users.get(uid).favs) {
				list.add(0, topic(id));
			}
		} else {
			for (Topic t : topics) {
				boolean hit = typeid == 1 && t.b.userid == uid;
				for (RlyBean rb : t.rlys) {
					hit |= typeid == 6 && rb.userid == uid;
				}
				if (hit) {
					list.add(t);
				}
			}
			sort(list, typeid == 1);
		}
		return topicPage(list, r);
	}

	TopicListPageBean resList(Req r) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics) {
			if (t.b.cid >= 101 && t.b.cid <= 107) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Topic>() {
			public int compare(Topic a, Topic b) {
				return downloads(b) != downloads(a) ? downloads(b) - downloads(a) : b.b.topicid - a.b.topicid;
			}
		});
		return topicPage(list, r);
	}

	static int downloads(Topic t) {
		int n = 0;
		for (TopicExBean e : t.ex) {
			n += e.downcount;
		}
		return n;
	}

	ResTypeListPageBean resTypes(Req r) {
		ResTypeListPageBean pb = new ResTypeListPageBean();
		pb.list = new ArrayList<TopicResourcesTypeBean>();
		for (TopicResourcesTypeBean t : resTypes) {
			if (r.i("softtype") <= 0 || t.typeid == r.i("softtype")) {
				pb.list.add(t);
			}
		}
		return pb;
	}

	TopicDetailPageBean detail(Req r) {
		TopicDetailPageBean d = new TopicDetailPageBean();
		Topic t = topic(r.i("topicid"));
		if (t == null) {
			return err(d, 1, "帖子不存在或已被删除");
		}
		int viewer = r.user == null ? 0 : r.user.id;
		d.topic = t.b;
		d.contentlist = new ArrayList<PartContentBean>(t.parts);
		if (t.hide != null) {
			boolean replied = viewer == t.b.userid;
			for (RlyBean rb : t.rlys) {
				replied |= viewer > 0 && rb.userid == viewer;
			}
			d.contentlist.add(part(1, replied ? "隐藏内容：" + t.hide : "[隐藏内容，回复后可见]"));
		}
		d.exlist = t.ex;
		d.topicvotelist = t.votes;
		d.advvotetopic = t.adv;
		d.advvoteitemlist = t.advItems;
		d.rewardist = t.rewards;
		d.totalreward = t.rewards.size();
		for (TopicRewardBean rw : t.rewards) {
			d.totalcent += rw.score;
		}
		d.canmanage = viewer > 0 && viewer == t.b.userid ? 1 : 0;
		d.iconlist = user(t.b.userid).icons;
		d.msgcount = r.user == null ? 0 : unread(viewer) + r.user.msgcount;
		return d;
	}

	TopicContentPageBean content(Req r) {
		TopicContentPageBean c = new TopicContentPageBean();
		Topic t = topic(r.i("topicid"));
		if (t == null) {
			return err(c, 1, "帖子不存在或已被删除");
		}
		c.title = t.b.title;
		c.content = text(t);
		return c;
	}

	/** The topic of the request when the user is signed in and it exists, else null with the error set on bean. */
	Topic need(Req r, BasePageBean bean) {
		Topic t = topic(r.i("topicid"));
		if (r.user == null || t == null) {
			err(bean, 1, r.user == null ? "请先登录" : "帖子不存在或已被删除");
			return null;
		}
		return t;
	}

	/** The same, and the signed-in user wrote it. */
	Topic own(Req r, BasePageBean bean) {
		Topic t = need(r, bean);
		if (t != null && t.b.userid != r.user.id) {
			err(bean, 1, "只有楼主可以进行此操作");
			return null;
		}
		return t;
	}

	BasePageBean edit(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = own(r, pb);
		if (t == null) {
			return pb;
		}
		if (r.p.containsKey("title")) {
			if (r.s("title").trim().length() == 0) {
				return err(pb, 1, "标题不能为空");
			}
			t.b.title = r.s("title").trim();
		}
		if (r.p.containsKey("content")) {
			if (r.s("content").trim().length() == 0) {
				return err(pb, 1, "内容不能为空");
			}
			setText(t, r.s("content").replace("///", "\n"));
		}
		return err(pb, 0, "修改成功");
	}

	BasePageBean post(Req r) {
		BasePageBean pb = new BasePageBean();
		int cid = r.i("cid"), score = r.i("score");
		String title = r.s("title").trim(), content = r.s("content").replace("///", "\n");
		if (r.user == null) {
			return err(pb, 1, "请先登录");
		}
		if (forum(r.i("forumid")) == null) {
			return err(pb, 1, "论坛不存在");
		}
		if (title.length() == 0) {
			return err(pb, 1, "标题不能为空");
		}
		String[] options = r.s("votecontent").replace("///", "\n").trim().split("\\s*\n\\s*");
		if (cid == 4 && options.length < 2) {
			return err(pb, 1, "投票帖至少需要两个选项");
		}
		if ((cid == 7 || cid == 81) && (score <= 0 || score > r.user.points)) {
			return err(pb, 1, score <= 0 ? "请输入悬赏分数" : "积分不足");
		}
		r.user.points -= cid == 7 || cid == 81 ? score : 0;
		Topic t = newTopic(r.i("forumid"), r.user, cid, title, content, System.currentTimeMillis());
		t.b.score = cid == 7 || cid == 81 ? score : 0;
		t.rlyscore = r.i("rlyscore");
		t.classid = r.i("classid");
		if (cid == 5) {
			t.hide = r.s("hidecontent").replace("///", "\n");
		}
		for (int i = 0; cid == 4 && i < options.length; i++) {
			vote(t, i + 1, options[i], 0);
		}
		t.ex.addAll(files(r));
		return err(pb, 0, "发帖成功");
	}

	void vote(Topic t, int itemno, String text, int count) {
		TopicVoteBean v = new TopicVoteBean();
		v.itemno = itemno;
		v.tcontent = text;
		v.tnum = count;
		t.votes.add(v);
	}

	BasePageBean attach(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = own(r, pb);
		if (t == null) {
			return pb;
		}
		t.ex.addAll(files(r));
		return err(pb, 0, "附件已添加");
	}

	BasePageBean fav(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = need(r, pb);
		if (t == null) {
			return pb;
		}
		if (!r.user.favs.add(t.b.topicid)) {
			return err(pb, 102, "已经收藏过了");
		}
		return err(pb, 0, "收藏成功");
	}

	BasePageBean vote(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = need(r, pb);
		if (t == null) {
			return pb;
		}
		if (t.voters.contains(r.user.id)) {
			return err(pb, 1, "您已经投过票了");
		}
		boolean found = false;
		for (TopicVoteBean v : t.votes) {
			if (v.itemno == r.i("itemno")) {
				v.tnum++;
				found = true;
			}
		}
		for (int i = 0; t.advItems != null && i < t.advItems.size(); i++) {
			if (t.advItems.get(i).rid == r.i("itemno")) {
				t.advItems.get(i).votenums++;
				found = true;
			}
		}
		if (!found) {
			return err(pb, 1, "投票选项不存在");
		}
		t.voters.add(r.user.id);
		return err(pb, 0, "投票成功");
	}

	/** Moves score points from the user to another; null when done, else the refusal. */
	String give(User from, int toId, int score, String zeroMsg) {
		if (score <= 0) {
			return zeroMsg;
		}
		if (from.points < score) {
			return "积分不足";
		}
		from.points -= score;
		user(toId).points += score;
		user(toId).validcent += score;
		return null;
	}

	BasePageBean reward(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = need(r, pb);
		if (t == null) {
			return pb;
		}
		if (t.b.userid == r.user.id) {
			return err(pb, 1, "不能犒赏自己的帖子");
		}
		String no = give(r.user, t.b.userid, r.i("score"), "请选择犒赏分数");
		if (no != null) {
			return err(pb, 1, no);
		}
		TopicRewardBean rw = new TopicRewardBean();
		rw.headimg = img("face" + r.user.id);
		rw.score = r.i("score");
		t.rewards.add(0, rw);
		return err(pb, 0, "犒赏成功");
	}

	// ---------------------------------------------------------------- replies

	RlyBean rly(Topic t, int rid) {
		for (RlyBean rb : t.rlys) {
			if (rb.rid == rid) {
				return rb;
			}
		}
		return null;
	}

	/** The floors rb quotes, oldest first. */
	List<RlyBean> chain(Topic t, RlyBean rb) {
		List<RlyBean> list = new ArrayList<RlyBean>();
		for (RlyBean q = rly(t, rb.quoteid); q != null; q = rly(t, q.quoteid)) {
			list.add(0, q);
		}
		return list;
	}

	RlyBean addRly(Topic t, User u, String content, int quoteid, List<TopicExBean> ex, long when) {
		RlyBean rb = new RlyBean();
		rb.rid = nextRly++;
		rb.userid = u.id;
		rb.nick = u.nick;
		rb.headimg = img("face" + u.id);
		rb.content = content;
		rb.writetime = time(when);
		rb.floor = t.rlys.size() + 1;
		rb.quoteid = rly(t, quoteid) != null ? quoteid : 0;
		rb.exlist = ex;
		t.rlys.add(rb);
		t.b.rlycount = t.rlys.size();
		t.lastRly = when;
		RlyBean q = rly(t, rb.quoteid);
		notice(t.b.userid, t, rb);
		if (q != null && q.userid != t.b.userid) {
			notice(q.userid, t, rb);
		}
		if (t.b.cid == 81 && u.id != t.b.userid && t.rlyscore > 0 && t.b.score >= t.rlyscore) {
			t.b.score -= t.rlyscore;
			u.points += t.rlyscore;
		}
		return rb;
	}

	void notice(int to, Topic t, RlyBean rb) {
		if (to == rb.userid) {
			return;
		}
		Notice n = new Notice();
		n.to = to;
		n.b = new RlyPushBean();
		n.b.replyid = rb.rid;
		n.b.topicid = t.b.topicid;
		n.b.nick = rb.nick;
		n.b.headimg = rb.headimg;
		n.b.content = rb.content;
		n.b.title = t.b.title;
		n.b.writetime = rb.writetime;
		notices.add(0, n);
	}

	RlyPageBean rlyList(Req r) {
		RlyPageBean pb = new RlyPageBean();
		Topic t = topic(r.i("topicid"));
		if (t == null) {
			return err(pb, 1, "帖子不存在或已被删除");
		}
		List<RlyBean> all = new ArrayList<RlyBean>(t.rlys);
		if (r.i("order") == 1) {
			Collections.reverse(all);
		}
		pb.rlylist = new ArrayList<RlyBean>();
		for (RlyBean rb : slice(all, r, pb)) {
			RlyBean c = copy(rb);
			List<RlyBean> floors = chain(t, rb);
			if (floors.size() > 3) {
				c.hidefloor = floors.size() - 3;
				floors = new ArrayList<RlyBean>(floors.subList(0, 2));
				floors.add(rly(t, rb.quoteid));
			}
			c.floorlist = floors;
			pb.rlylist.add(c);
		}
		return pb;
	}

	RlyFloorPageBean floors(Req r) {
		RlyFloorPageBean pb = new RlyFloorPageBean();
		Topic t = topic(r.i("topicid"));
		RlyBean last = t == null ? null : rly(t, r.i("rid"));
		if (last == null) {
			return err(pb, 1, "回复不存在");
		}
		List<RlyBean> full = chain(t, last);
		full.add(last);
		if (full.size() <= 3) {
			return err(pb, 1, "没有更多的回复了");
		}
		pb.floorlist = new ArrayList<RlyBean>(full.subList(2, full.size() - 1));
		return pb;
	}

	WriteRlyPageBean writeRly(Req r) {
		WriteRlyPageBean pb = new WriteRlyPageBean();
		Topic t = need(r, pb);
		if (t == null) {
			return pb;
		}
		if (r.s("content").trim().length() == 0) {
			return err(pb, 1, "回复内容不能为空");
		}
		pb.rlyid = addRly(t, r.user, r.s("content").replace("///", "\n"), r.i("quoteid"), files(r), System.currentTimeMillis()).rid;
		return err(pb, 0, "回复成功");
	}

	BasePageBean score(Req r) {
		BasePageBean pb = new BasePageBean();
		Topic t = own(r, pb);
		RlyBean rb = t == null ? null : rly(t, r.i("rid"));
		if (t == null || rb == null) {
			return t == null ? pb : err(pb, 1, "回复不存在");
		}
		if (rb.userid == r.user.id) {
			return err(pb, 1, "不能奖励自己的回复");
		}
		if (r.i("opflag") == 2) {
			if (t.b.cid != 7) {
				return err(pb, 1, "只有问题帖可以设置最佳答案");
			}
			if (t.b.isbest == 1) {
				return err(pb, 1, "该问题已有最佳答案");
			}
			user(rb.userid).points += t.b.score;
			t.b.isbest = 1;
			return err(pb, 0, "已设为最佳答案");
		}
		String no = give(r.user, rb.userid, r.i("score"), "请输入奖励分数");
		if (no != null) {
			return err(pb, 1, no);
		}
		return err(pb, 0, "奖励成功");
	}

	// ---------------------------------------------------------------- notices, users

	NoticecenterPageBean noticeCount(Req r) {
		NoticecenterPageBean pb = new NoticecenterPageBean();
		if (r.user != null) {
			pb.rlycount = unread(r.user.id);
			pb.msgcount = r.user.msgcount;
		}
		return pb;
	}

	RlyListPageBean noticeList(Req r) {
		RlyListPageBean pb = new RlyListPageBean();
		if (r.user == null) {
			return err(pb, 1, "请先登录");
		}
		List<RlyPushBean> all = new ArrayList<RlyPushBean>();
		for (Notice n : notices) {
			if (n.to == r.user.id) {
				all.add(n.b);
			}
		}
		pb.rlylist = new ArrayList<RlyPushBean>();
		for (RlyPushBean b : slice(all, r, pb)) {
			pb.rlylist.add(copy(b));
			b.isread = 1;
		}
		return pb;
	}

	static String rank(int points) {
		return points >= 1000 ? "论坛元老" : points >= 300 ? "中级会员" : points >= 100 ? "初级会员" : "新手上路";
	}

	MyInfoPageBean userInfo(Req r) {
		MyInfoPageBean pb = new MyInfoPageBean();
		int uid = r.i("uid") > 0 ? r.i("uid") : r.i("userid");
		User u = users.get(uid);
		if (u == null) {
			return err(pb, 1, "用户不存在");
		}
		MyInfoBean info = new MyInfoBean();
		info.nick = u.nick;
		info.rankcent = u.points;
		info.validcent = u.validcent;
		info.rank = rank(u.points);
		info.job = u.job;
		pb.info = info;
		pb.topicnewrly = r.user != null && r.user.id == u.id ? unread(u.id) : 0;
		pb.medalslist = u.medals;
		pb.iconlist = u.icons;
		return pb;
	}

	// ---------------------------------------------------------------- forums

	ForumListPageBean forumList(Req r) {
		int ppid = r.i("ppid");
		String kw = r.s("keyword").toLowerCase();
		List<ForumBean> list = new ArrayList<ForumBean>();
		for (ForumBean f : forums) {
			f.topiccount = 0;
			for (Topic t : topics) {
				f.topiccount += t.b.forumid == f.forumid ? 1 : 0;
			}
			// 安卓论坛 is the app's own first row of a brand list (ForumListSpecialAct): no brand lists it.
			if ((ppid <= 0 || f.ppid == ppid && f.forumid != DEFAULT_FORUM)
					&& (kw.length() == 0 || (f.forumname + " " + models.get(f.forumid)).toLowerCase().contains(kw))) {
				list.add(f);
			}
		}
		Collections.sort(list, new Comparator<ForumBean>() {
			public int compare(ForumBean a, ForumBean b) {
				return b.topiccount - a.topiccount;
			}
		});
		ForumListPageBean pb = new ForumListPageBean();
		pb.list = slice(list, r, pb);
		return pb;
	}

	PhonePPListPageBean brands(Req r) {
		PhonePPListPageBean pb = new PhonePPListPageBean();
		final Map<Integer, Integer> count = new HashMap<Integer, Integer>();
		for (ForumBean f : forums) {
			count.put(f.ppid, (count.containsKey(f.ppid) ? count.get(f.ppid) : 0) + 1);
		}
		pb.list = new ArrayList<PhonePPBean>(brands);
		Collections.sort(pb.list, new Comparator<PhonePPBean>() {
			public int compare(PhonePPBean a, PhonePPBean b) {
				return count.get(b.ppid) - count.get(a.ppid);
			}
		});
		return pb;
	}

	PhoneTypeByUaPageBean phone(Req r) {
		PhoneTypeByUaPageBean pb = new PhoneTypeByUaPageBean();
		String ua = r.s("ua").toLowerCase();
		ForumBean at = forum(DEFAULT_FORUM);
		for (ForumBean f : forums) {
			if (models.containsKey(f.forumid) && ua.contains(models.get(f.forumid).toLowerCase())) {
				at = f;
			}
		}
		pb.phone = new PhoneBean();
		pb.phone.forumid = at.forumid;
		pb.phone.forumname = at.forumname;
		pb.phone.ppid = at.ppid;
		return pb;
	}

	// ---------------------------------------------------------------- client endpoints (protocol.md, member lib)

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	Map<String, Object> moreMenu(Req r) {
		List<Object> list = new ArrayList<Object>();
		list.add(map("type", 1, "title", "论坛首页", "data", base + "/page/portal"));
		list.add(map("type", 1, "title", "手机资料", "data", base + "/page/phone?pid="));
		list.add(map("type", 2, "title", "应用推荐", "data", ""));
		list.add(map("type", 3, "title", "幸运抽奖", "data", ""));
		list.add(map("type", 1, "title", "玩游戏", "data", base + "/page/game"));
		return map("menulist", list);
	}

	Map<String, Object> appList(Req r) {
		List<Object> list = new ArrayList<Object>();
		String[][] apps = { { "论坛客户端", "com.solrano.sx", "手机论坛" }, { "文件管理", "com.solrano.files", "管理手机文件" },
				{ "手机助手", "com.solrano.helper", "清理与加速" } };
		for (int i = 0; i < apps.length; i++) {
			list.add(map("name", apps[i][0], "pkgname", apps[i][1], "icon", img("app" + (i + 1)), "downurl",
					base + "/page/download?app=" + apps[i][1], "descrip", apps[i][2]));
		}
		return map("clientlist", list);
	}

	Map<String, Object> version(Req r) {
		return map("versioncode", 2, "versionname", "2.0", "downurl",
				base + "/page/download?app=com.solrano.sx", "content", "修复已知问题，优化浏览速度");
	}

	Map<String, Object> share(Req r) {
		if (r.user == null) {
			return map("result", 0);
		}
		String code = "S" + (1000 + nextId++);
		return map("result", 1, "sharecode", code, "url", base + "/share?code=" + code);
	}

	Map<String, Object> sign(Req r) {
		if (r.user == null) {
			return map("errortype", 1, "msg", "请先登录");
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date(now));
		User u = r.user;
		if (today.equals(u.lastSign)) {
			return map("errortype", 1, "msg", "今天已经签到过了");
		}
		u.streak = day.format(new Date(now - 86400000L)).equals(u.lastSign) ? u.streak + 1 : 1;
		u.lastSign = today;
		int gain = 4 + Math.min(u.streak, 6);
		u.points += gain;
		u.validcent += gain;
		u.signTotal++;
		List<Object> list = new ArrayList<Object>();
		list.add(map("name", "签到日期", "value", today));
		list.add(map("name", "连续签到", "value", u.streak + "天"));
		list.add(map("name", "累计签到", "value", u.signTotal + "天"));
		list.add(map("name", "本次获得", "value", gain + "积分"));
		list.add(map("name", "累计积分", "value", u.points + "积分"));
		return map("errortype", 0, "msg", "签到成功，获得" + gain + "积分", "list", list);
	}

	Map<String, Object> signature(Req r) {
		User u = r.user;
		return u == null ? map() : map("info", map("memo", u.memo, "stone", u.stone, "userface", img("face" + u.id), "facebig",
				img("facebig" + u.id)));
	}

	Map<String, Object> error(Req r) {
		errorReports.add(r.s("error"));
		return map("result", 1);
	}

	Map<String, Object> openCount(Req r) {
		String key = r.s("sid") + "|" + r.s("type") + "|" + r.s("userid");
		int n = openCounts.containsKey(key) ? openCounts.get(key) + 1 : 1;
		openCounts.put(key, n);
		return map("result", 1);
	}

	// ---------------------------------------------------------------- seed data

	void brand(int ppid, String name) {
		PhonePPBean b = new PhonePPBean();
		b.ppid = ppid;
		b.ppname = name;
		brands.add(b);
	}

	public void forum(int id, String name, int pid, String model, int online) {
		ForumBean f = new ForumBean();
		f.forumid = id;
		f.forumname = name;
		f.ppid = pid;
		f.online = online;
		forums.add(f);
		if (model != null) {
			models.put(id, model);
		}
	}

	void resType(int classid, int typeid, String shortname, String typename) {
		TopicResourcesTypeBean t = new TopicResourcesTypeBean();
		t.classid = classid;
		t.typeid = typeid;
		t.flag = 1;
		t.shortname = shortname;
		t.typename = typename;
		resTypes.add(t);
	}

	void seed() {
		long now = System.currentTimeMillis(), h = 3600000L;
		User a = addUser(1, "版主阿明", 500), b = addUser(2, "机友小白", 200), c = addUser(3, "路人小陈", 60);
		a.job = "版主";
		a.memo = "专注安卓玩机";
		a.stone = 12;
		a.msgcount = 2;
		a.icons = img("icon_mod") + "|" + img("icon_vip");
		b.icons = img("icon_vip");
		for (int i = 1; i <= 2; i++) {
			MedalBean m = new MedalBean();
			m.img_path = img("medal" + i);
			a.medals.add(m);
		}
		brand(10, "三星");
		brand(11, "小米");
		brand(12, "华为");
		forum(DEFAULT_FORUM, "安卓论坛", 101, null, 17590);
		forum(9022, "玩机交流", 101, null, 3200);
		forum(2001, "三星 Galaxy S8", 10, "SM-G950", 1200);
		forum(2002, "三星 Galaxy Note8", 10, "SM-N950", 800);
		forum(2003, "三星 Galaxy A5", 10, "SM-A520", 300);
		forum(2101, "小米6", 11, "MI 6", 2100);
		forum(2102, "红米Note 4", 11, "Redmi Note 4", 1500);
		forum(2201, "华为 P10", 12, "VTR-AL00", 900);
		resType(1, 101, "工具", "系统工具");
		resType(2, 101, "影音", "影音播放");
		resType(3, 102, "益智", "休闲益智");
		resType(4, 102, "动作", "动作冒险");
		resType(5, 106, "桌面", "桌面主题");
		resType(6, 107, "搞笑", "搞笑视频");
		resType(7, 107, "评测", "数码评测");

		Topic t = newTopic(DEFAULT_FORUM, a, 1, "小米6刷机教程（图文）", "第一步：解锁 Bootloader。", now - 30 * h);
		t.parts.add(part(3, img("topic_step1")));
		t.parts.add(part(1, "第二步：刷入第三方 Recovery，然后按图操作。"));
		t.parts.add(part(3, img("topic_step2")));
		t.b.isgood = 1;
		RlyBean r1 = addRly(t, b, "写得很清楚，收藏了", 0, null, now - 29 * h);
		RlyBean r2 = addRly(t, c, "第二步卡住了怎么办？", r1.rid, null, now - 28 * h);
		RlyBean r3 = addRly(t, a, "先检查驱动有没有装好", r2.rid, null, now - 27 * h);
		RlyBean r4 = addRly(t, b, "驱动装好后就可以了", r3.rid, null, now - 26 * h);
		addRly(t, c, "成功了，谢谢楼主！", r4.rid, null, now - 25 * h);
		addRly(t, b, "顶一下", 0, null, now - 24 * h);

		t = newTopic(DEFAULT_FORUM, b, 4, "你下一台手机选哪个品牌？", "投票选出大家最想买的品牌。", now - 20 * h);
		vote(t, 1, "三星", 5);
		vote(t, 2, "小米", 8);
		vote(t, 3, "华为", 6);
		addRly(t, a, "我选小米", 0, null, now - 19 * h);

		t = newTopic(DEFAULT_FORUM, a, 41, "年度最佳安卓手机评选", "请为你心中的年度最佳手机投票。", now - 18 * h);
		t.adv = new AdvVoteBean();
		t.adv.topicid = t.b.topicid;
		t.adv.forumid = t.b.forumid;
		t.adv.userid = a.id;
		t.adv.contentlist = t.parts;
		t.advItems = new ArrayList<AdvVoteItemBean>();
		String[][] items = { { "三星 Galaxy S8", "///全面屏设计" }, { "小米6", "///性价比之选" }, { "华为 P10", "///徕卡双摄" } };
		for (int i = 0; i < items.length; i++) {
			AdvVoteItemBean v = new AdvVoteItemBean();
			v.rid = i + 1;
			v.topicid = t.b.topicid;
			v.itemname = items[i][0];
			v.itemremark = items[i][1];
			v.votenums = 3 - i;
			t.advItems.add(v);
		}

		t = newTopic(DEFAULT_FORUM, a, 101, "好用的文件管理器", "小巧好用的文件管理器，支持压缩包。", now - 16 * h);
		t.ex.add(addFile("文件管理器 1.2", "filemanager.apk", "PK-filemanager-1.2".getBytes(), null));
		t.ex.add(addFile("使用说明", "readme.txt", "打开后长按文件即可操作。".getBytes(java.nio.charset.StandardCharsets.UTF_8), null));
		t.ex.get(0).downcount = 12;
		t = newTopic(9022, b, 102, "经典消除小游戏", "休闲消除，离线可玩。", now - 15 * h);
		t.ex.add(addFile("消除乐", "xiaochu.apk", "PK-xiaochu".getBytes(), null));
		t.ex.get(0).downcount = 30;
		t = newTopic(DEFAULT_FORUM, c, 107, "S8 上手评测视频", "十分钟看完 S8 的全部新功能。", now - 14 * h);
		t.ex.add(addFile("S8 评测", "", null, "http://video.example/s8.mp4"));

		t = newTopic(DEFAULT_FORUM, c, 7, "手机发烫怎么办？", "玩游戏十分钟就很烫，有什么办法吗？", now - 12 * h);
		t.b.score = 20;
		addRly(t, b, "关掉后台应用，降低亮度", 0, null, now - 11 * h);
		addRly(t, a, "检查是否有异常耗电的应用", 0, null, now - 10 * h);

		t = newTopic(DEFAULT_FORUM, a, 5, "内部资源分享", "资源地址在隐藏内容里，回复可见。", now - 8 * h);
		t.hide = "下载地址：" + base + "/page/share";

		newTopic(2101, b, 1, "小米6 续航实测", "重度使用一天还剩 20% 电。", now - 6 * h);
		newTopic(2001, c, 1, "S8 屏幕偏色问题", "有人遇到过屏幕偏红吗？", now - 5 * h);
		for (int i = 1; i <= 12; i++) {
			newTopic(DEFAULT_FORUM, i % 2 == 0 ? b : c, 1, "新人报到 #" + i, "大家好，我是新来的第" + i + "位机友。", now - (60 + i) * h);
		}
	}
}
