/*
 * Builds xAPI statements as JSON strings for user actions: accessing, experiencing, logging in,
 * liking, adding, replying, favoriting or unfavoriting, downloading, cancelling or completing,
 * planning and attending. A StatementBuilder takes the logged-in user as actor and authority when
 * it is constructed. type() then picks one statement kind and fills the shared verb, object and
 * context fields, reading any inputs stored earlier through setData. Later setters change the
 * object id, the object's definition and the context activities on that same state, and create()
 * puts the fields used by the chosen kind into a StatementStop and serializes it with Gson. Calls
 * must come in this order: setData first, then type(), then the object and context setters, and
 * create() last.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Actor;
import io.dcloud.h592cfd6d.hmm.bean.statement.Authority;
import io.dcloud.h592cfd6d.hmm.bean.statement.Context;
import io.dcloud.h592cfd6d.hmm.bean.statement.Definition;
import io.dcloud.h592cfd6d.hmm.bean.statement.StatementStop;
import io.dcloud.h592cfd6d.hmm.bean.statement.Verb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Only a container for the nested builder; it has no state or behaviour of its own.
 */
public class StatementObjectUtils {

  /**
   * Mutable, single-use builder. Each setter changes the fields below and returns this for
   * chaining, and create() reads whatever those fields hold at the time it is called.
   */
  public static class StatementBuilder {

    /**
     * Named inputs for the statement kinds: "reply", "like", "action", "state", "invite_id",
     * "des", "title", "start", "end", "location" and "count" are read while type() runs, and "rep"
     * and "state" are read again in create(). Putting the same key twice keeps only the last
     * value.
     */
    private HashMap<String, String> sData = new HashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Statement parts shared by type(), the setters and create(). actor and authority come from
     * the constructor, while verb, object and context are replaced by the type() helpers. They
     * stay null when a helper returns early for missing input.
     */
    private Actor actor;
    private Verb verb;
    private io.dcloud.h592cfd6d.hmm.bean.statement.Object object;
    private Authority authority;
    private Context context;
    /**
     * Saved so create() serializes the same kind that type() prepared. It stays 0 until type() is
     * called, and create() then returns an empty string.
     */
    private int type;
    /**
     * Assigned only by the attendance kind (type 13) and attached as the result only in that
     * branch of create().
     */
    private JsonObject tempResult;


    /**
     * Read once when the builder is constructed, so the actor and authority reflect the stored
     * login at that moment.
     */
    private final LoginBean useBean = SPUtils.getUseBean();

    /**
     * Stores the kind and builds its verb, object and context right away, so any setData inputs
     * the kind needs must already be present. Kinds 2 and 7 share one helper, and 8 and 9 share
     * another that differs only by the favorite flag. A number outside 1 to 13 is still stored,
     * but nothing is built and create() returns "".
     */
    public StatementBuilder type(int i) {
      type = i;
      switch (type) {
        case 1:
          statementStop();
          break;
        case 2:
          StatementStopTime();
          break;
        case 3:
          statementLogin();
          break;
        case 4:
          statementLike();
          break;
        case 5:
          statmentComment();
          break;
        case 6:
          statementReply();
          break;
        case 7:
          StatementStopTime();
          break;
        case 8:
          statementCollect(true);
          break;
        case 9:
          statementCollect(false);
          break;
        case 10:
          statementDownLoad();
          break;
        case 11:
          StatementActionState();
          break;
        case 12:
          statementActionSave();
          break;
        case 13:
          statementPostInvite();
          break;
      }
      return this;
    }

    /**
     * Sets the current user as an Agent actor identified by a mailto: email, and builds a Group
     * authority whose members are the user's company, group, department and sub-department
     * accounts.
     */
    public StatementBuilder() {
      actor = new Actor("Agent", useBean.getName(),
          "mailto:" + useBean.getEmail());

      authority = new Authority();
      authority.setObjectType("Group");
      Authority.Member.Account accountA = new Authority.Member.Account(
          "http://lms.example/xapi/company/" + useBean.getAccountId(),
          useBean.getAccountName());
      Authority.Member.Account accountB = new Authority.Member.Account(
          "http://lms.example/xapi/group/" + useBean.getGroupId(),
          useBean.getGroupName());
      Authority.Member.Account accountC = new Authority.Member.Account(
          "http://lms.example/xapi/department", useBean.getSector());
      Authority.Member.Account accountD = new Authority.Member.Account(
          "http://lms.example/xapi/subdepartment", useBean.getSector_f());
      Authority.Member member = new Authority.Member(accountA);
      Authority.Member member1 = new Authority.Member(accountB);
      Authority.Member member2 = new Authority.Member(accountC);
      Authority.Member member3 = new Authority.Member(accountD);
      ArrayList<Authority.Member> members = new ArrayList<>();
      // An account is added only when its name is non-empty. For example, a user with no group
      // name and no sub-department gets an authority with two members: company and department.
      if (!TextUtils.isEmpty(useBean.getAccountName())) {
        members.add(member);
      }
      if (!TextUtils.isEmpty(useBean.getGroupName())) {
        members.add(member1);
      }
      if (!TextUtils.isEmpty(useBean.getSector())) {
        members.add(member2);
      }
      if (!TextUtils.isEmpty(useBean.getSector_f())) {
        members.add(member3);
      }
      authority.setMember(members);

    }

    /**
     * Replaces the actor with a Group named after the user's account, and sets its member list to
     * the caller's array with the current user appended to the end as an Agent. The caller's
     * JsonArray is changed in place. Because it replaces the actor, it must run after construction
     * to take effect.
     */
    public StatementBuilder setActorInvite(JsonArray data) {
      actor = new Actor();
      actor.setObjectType("Group");
      actor.setName(useBean.getAccountName());
      actor.setOpenid("http://lms.example/xapi/group/" + useBean.getGroupId());
      Actor mActor = new Actor("Agent", useBean.getName(),
          "mailto:" + useBean.getEmail());
      JsonElement element = new Gson().toJsonTree(mActor);
      data.add(element);
      actor.setMember(data);
      return this;
    }


    /**
     * Builds a "replied" statement whose object is a StatementRef pointing at the statement id
     * stored under "reply". Without that key, nothing is set here. The reply text itself is
     * attached later by create() from the "rep" key.
     */
    private void statementReply() {
      String id = sData.get("reply");
      if (TextUtils.isEmpty(id)) {
        return;
      }
      verb = new Verb();
      verb.setId("http://id.tincanapi.com/verb/replied");
      Verb.Display display = new Verb.Display("\u56de\u590d",
          "Replied");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("StatementRef");
      object.setId(id);

      // Each prepared statement gets a fresh random registration UUID. setGroupingData replaces it
      // with another one.
      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * Prepares an "added" statement with an Activity object that has no id yet. setObjectId or
     * setObject supplies the id afterwards.
     */
    private void statmentComment() {
      verb = new Verb();
      verb.setId("https://brindlewaye.com/xAPITerms/verbs/added/");
      Verb.Display display = new Verb.Display("\u6dfb\u52a0",
          "added");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");

      Definition definition = new Definition();
      Definition.Name name = new Definition.Name();
      name.setEnUS("comment");
      name.setZhCN("\u8bc4\u8bba");
      definition.setName(name);

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    public StatementBuilder setData(String key, String data) {
      sData.put(key, data);
      return this;
    }

    /**
     * Builds a "like" statement referring to the existing statement whose id is stored under
     * "like". If that key is absent or empty, verb, object and context keep their previous values,
     * which are null on a fresh builder.
     */
    private void statementLike() {
      String id = sData.get("like");
      if (TextUtils.isEmpty(id)) {
        return;
      }
      verb = new Verb();
      verb.setId("http://activitystrea.ms/schema/1.0/like");
      Verb.Display display = new Verb.Display("\u70b9\u8d5e",
          "liked");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("StatementRef");
      object.setId(id);

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * Prepares the login kind. The object is a fixed application Activity carrying bilingual name
     * and description text plus device and client extensions. Unlike the other kinds, no context
     * is created here, so context-based setters have nothing to work on after type 3.
     */
    private void statementLogin() {

      verb = new Verb();
      verb.setId("https://brindlewaye.com/xAPITerms/verbs/loggedin/");
      verb.setDisplay(
          new Verb.Display("\u767b\u5f55", "Login In"));

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");
      object.setId("http://www.lms.example/hmmchina");

      Definition definition = new Definition();
      Definition.Name name = new Definition.Name();
      name.setEnUS("harvardmanagementor");
      name.setZhCN("\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      definition.setName(name);

      Definition.Name description = new Definition.Name();
      description.setZhCN("HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\uf9e4\u5bfc\u5e08\u878d\u5408\uf9ba\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      description.setEnUS("Harvard ManageMentor has the highest quality content\u2014regularly updated topics, videos, tools, and on-the-job activities\u2014that engage and motivate learners. Harvard ManageMentor is fueled by the latest in thinking and proven practices from Harvard Business Publishing\u2019s world-class experts");
      definition.setDescription(description);

      definition.setType("http://activitystrea.ms/schema/1.0/application");
      // The extension block records the device brand and model joined together, the client info
      // object, the package name as the version, and the IP and area kept in shared preferences.
      // The same block is rebuilt in setObjectName, setContextParent and setParentData.
      JsonObject extension = new JsonObject();
      extension.addProperty("http://www.lms.example/xapi/extensions/device", Build.BRAND + Build.MODEL);
      JsonObject client = new JsonObject();
      client.addProperty("type",
          "app");
      client.addProperty("name",
          "\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      client.addProperty("description",
          "HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      extension.add("http://www.lms.example/xapi/extensions/client",
          client);
      extension.addProperty("http://www.lms.example/xapi/extensions/version",
          DisplayUtils.getPackageName(MyApplication.getInstance()));
      // The stored values fall back to the fixed defaults given here when the preferences hold
      // nothing under "ip" or "area".
      extension.addProperty("http://www.lms.example/xapi/extensions/ip",
          SPUtils.getString(MyApplication.getInstance(), "ip", "0.0.0.0"));
      extension.addProperty("http://www.lms.example/xapi/extensions/location",
          SPUtils.getString(MyApplication.getInstance(), "area", "北京市"));
      definition.setExtensions(extension);
      definition.setExtensions(extension);
      object.setDefinition(definition);
    }


    /**
     * Shared by kinds 2 and 7. The verb display carries five language entries, and the object is
     * the application Activity with no id and no extensions. The context is created without a
     * registration. create() attaches it only for kind 7.
     */
    private void StatementStopTime() {
      verb = new Verb();
      verb.setId("http://adlnet.gov/expapi/verbs/experienced");
      verb.setDisplay(new Verb.Display("\u5b66\u4e60",
          "experienced", "erlebte",
          "a \u00e9prouv\u00e9", "experiment\u00f3"));

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");

      Definition.Name name = new Definition.Name();
      name.setZhCN("\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      name.setEnUS("harvardmanagemento");

      Definition definition = new Definition();
      definition.setName(name);

      Definition.Name desc = new Definition.Name();
      desc.setZhCN("HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\uf9ba\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      desc.setEnUS("Harvard ManageMentor has the highest quality content\u2014regularly updated topics, videos, tools, and on-the-job activities\u2014that engage and motivate learners. Harvard ManageMentor is fueled by the latest in thinking and proven practices from Harvard Business Publishing\u2019s world-class experts");
      definition.setDescription(desc);
      definition.setType("http://activitystrea.ms/schema/1.0/application");

      object.setDefinition(definition);

      context = new Context();
    }

    /**
     * The flag chooses the favorite or unfavorite verb id and the matching display text, so kinds
     * 8 and 9 produce identical structures apart from the verb. The object again has no id until a
     * setter supplies one.
     */
    private void statementCollect(boolean isCollect) {
      verb = new Verb();
      verb.setId(
          isCollect ? "http://activitystrea.ms/schema/1.0/favorite"
              : "http://activitystrea.ms/schema/1.0/unfavorite");
      Verb.Display display = new Verb.Display();
      display.setZhCN(isCollect ? "\u6536\u85cf"
          : "\u53d6\u6d88\u6536\u85cf");
      display.setEnUS(isCollect ? "favorited"
          : "unfavorited");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * The download kind uses a fixed object id. In create(), kind 10 is the only kind serialized
     * without a statement id or authority.
     */
    private void statementDownLoad() {
      verb = new Verb();
      verb.setId("http://id.tincanapi.com/verb/downloaded");
      Verb.Display display = new Verb.Display();
      display.setZhCN("\u4e0b\u8f7d");
      display.setEnUS("Downloaded");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");
      object.setId("http://www.lms.example/xapi/ppt/1");

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * Needs both "action", the referenced statement id, and "state". A state of exactly "1"
     * produces the cancel verb with two display languages. Any other non-empty state, such as "0",
     * produces the completed verb with five languages. create() derives the completion flag from
     * the same "state" value.
     */
    private void StatementActionState() {
      String objectId = sData.get("action");
      String actionState = sData.get("state");
      if (TextUtils.isEmpty(objectId) || TextUtils.isEmpty(actionState)) {
        return;
      }
      boolean isCancel = actionState.equals("1");
      this.verb = new Verb();
      verb.setId(isCancel ? "http://activitystrea.ms/schema/1.0/cancel"
          : "http://adlnet.gov/expapi/verbs/completed");
      Verb.Display display = new Verb.Display();
      if (isCancel) {
        display.setZhCN("\u53d6\u6d88");
        display.setEnUS("canceled");
      } else {
        display.setZhCN("\u5b8c\u6210");
        display.setEnUS("completed");
        display.setEsES("complet\u00f3");
        display.setDeDE("beendete");
        display.setFrFR("a termin\u00e9");
      }
      this.verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("StatementRef");
      object.setId(objectId);

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * The planned kind: a fixed verb and an Activity object whose id is left for the object
     * setters to fill.
     */
    private void statementActionSave() {
      verb = new Verb();
      verb.setId("http://www.tincanapi.co.uk/pages/verbs.html#planned_learning");
      verb.setDisplay(new Verb.Display("\u8ba1\u5212", "Planned"));

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    /**
     * Builds an "attended" statement whose object is a SubStatement: the user as actor "scheduled"
     * an Activity of the conference type. That activity's id is derived from "invite_id", and its
     * start, end and location are stored as extensions. A result holding a duration and the
     * participant count is prepared for create().
     */
    private void statementPostInvite() {
      String id = sData.get("invite_id");
      String title = sData.get("des");
      String name = sData.get("title");
      String startTime = sData.get("start");
      String endTime = sData.get("end");
      String area = sData.get("location");
      String count = sData.get("count");
      // Only the id, description and title keys are required. The start, end, location and count
      // values are used as they are, even when absent.
      if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || TextUtils.isEmpty(name)) {
        return;
      }

      verb = new Verb();
      verb.setId("http://adlnet.gov/expapi/verbs/attended");
      Verb.Display display = new Verb.Display();
      display.setDeDE("nahm teil an");
      display.setFrFR("a suivi");
      display.setEsES("asisti\u00f3");
      display.setZhCN("\u53c2\u52a0");
      display.setEnUS("attended");
      verb.setDisplay(display);

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();

      Actor mActor = new Actor("Agent", useBean.getName(),
          "mailto:" + useBean.getEmail());

      object.setActor(mActor);

      Verb verb1 = new Verb();
      verb1.setId("http://activitystrea.ms/schema/1.0/schedule");
      verb1.setDisplay(
          new Verb.Display("\u5b89\u6392", "scheduled"));
      object.setVerb(verb1);

      object.setObjectType("SubStatement");

      io.dcloud.h592cfd6d.hmm.bean.statement.Object object1 =
          new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object1.setObjectType("Activity");
      // The invite id is appended to a fixed path. For example, "42" gives an id ending in
      // "/argument/42".
      object1.setId("http://www.lms.example/xapi/argument/" + id);
      object1.setType("http://id.tincanapi.com/activitytype/conference");

      Definition definition = new Definition();
      Definition.Name name1 = new Definition.Name();
      Definition.Name name2 = new Definition.Name();
      // The "title" value becomes the activity name and the "des" value its description. Both are
      // written under the English key only when the app language is English, and under the Chinese
      // key otherwise.
      if (SPUtils.getLang() == Constants.LANGUAGE_EN) {
        name1.setEnUS(name);
        name2.setEnUS(title);
      } else {
        name1.setZhCN(name);
        name2.setZhCN(title);
      }
      definition.setName(name1);
      definition.setDescription(name2);
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("http://www.lms.example/xapi/extensions/starttime", startTime);
      jsonObject.addProperty("http://www.lms.example/xapi/extensions/endtime", endTime);
      jsonObject.addProperty("http://www.lms.example/xapi/extensions/location", area);
      definition.setExtensions(jsonObject);
      object1.setDefinition(definition);

      object.setObject(object1);

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());

      // The duration is the ISO text DateUtils produces from the millisecond difference between
      // the parsed start and end times. It is kept in tempResult because the statement result is
      // only assembled in create().
      tempResult = new JsonObject();
      String dateDuring = DateUtils.getISOTime(DateUtils.getFormatDate(startTime).getTime()
          - DateUtils.getFormatDate(endTime).getTime());
      tempResult.addProperty("duration", dateDuring);

      JsonObject resultExtension = new JsonObject();
      resultExtension.addProperty("http://www.lms.example/xapi/participantnumber", count);
      tempResult.add("extensions", resultExtension);
    }

    /**
     * The access kind: a fixed verb, an Activity object with no id, and a context with a fresh
     * registration. create() builds it through the StatementStop constructor.
     */
    private void statementStop() {
      verb = new Verb();
      verb.setId("http://activitystrea.ms/schema/1.0/accessed");
      verb.setDisplay(
          new Verb.Display("\u8bbf\u95ee", "accessed"));

      object = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");

      context = new Context();
      context.setRegistration(UUID.randomUUID().toString());
    }

    public StatementBuilder setObjectId(String id) {
      if (id.contains("file://")) {
        // Local file URLs are mapped onto the web path that follows a fixed-length prefix
        String s = "https://www.lms.example/hmmchina" + id.substring(33, id.length());
        object.setId(s);
      } else {
        if (id.contains("http")) {
          object.setId(id);
        } else {
          object.setId("https://www.lms.example/hmmchina" + "/" + id);
        }
      }
      return this;
    }

    /**
     * Replaces the object's definition. The caller's text goes into the description under the
     * given language's key, while the name is a fixed bilingual label. A language other than the
     * Chinese and English constants leaves the description empty. A non-empty objectType is
     * appended to the activity-streams schema base, and the page type is used otherwise.
     */
    public StatementBuilder setObjectDescription(String description, int language,
        String objectType) {
      Definition definition = new Definition();
      Definition.Name name = new Definition.Name();
      Definition.Name description1 = new Definition.Name();
      description1.setEnUS("comment");
      description1.setZhCN("\u8bc4\u8bba");
      if (language == Constants.LANGUAGE_CN) {
        name.setZhCN(description);
      } else if (language == Constants.LANGUAGE_EN) {
        name.setEnUS(description);
      }
      if (TextUtils.isEmpty(objectType)) {
        definition.setType("http://activitystrea.ms/schema/1.0/page");
      } else {
        definition.setType("http://activitystrea.ms/schema/1.0/" + objectType);
      }
      definition.setDescription(name);
      definition.setName(description1);
      object.setDefinition(definition);
      return this;
    }

    public io.dcloud.h592cfd6d.hmm.bean.statement.Object getObject() {
      return object;
    }

    /**
     * Replaces any definition the object already has, including the one the login kind builds,
     * with a page-type definition. It holds the name in one language, an empty description and the
     * device and client extensions. An unrecognised language leaves the name empty.
     */
    public StatementBuilder setObjectName(String name, int language) {
      Definition.Name objectName = new Definition.Name();
      if (language == Constants.LANGUAGE_CN) {
        objectName.setZhCN(name);
      } else if (language == Constants.LANGUAGE_EN) {
        objectName.setEnUS(name);
      }

      Definition definition = new Definition();
      definition.setName(objectName);

      Object desc = new Object();
      definition.setDescription(desc);
      definition.setType("http://activitystrea.ms/schema/1.0/page");

      JsonObject extension = new JsonObject();
      extension.addProperty("http://www.lms.example/xapi/extensions/device", Build.BRAND + Build.MODEL);
      JsonObject client = new JsonObject();
      client.addProperty("type",
          "app");
      client.addProperty("name",
          "\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      client.addProperty("description",
          "HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      extension.add("http://www.lms.example/xapi/extensions/client",
          client);
      extension.addProperty("http://www.lms.example/xapi/extensions/version",
          DisplayUtils.getPackageName(MyApplication.getInstance()));
      extension.addProperty("http://www.lms.example/xapi/extensions/ip",
          SPUtils.getString(MyApplication.getInstance(), "ip", "0.0.0.0"));
      extension.addProperty("http://www.lms.example/xapi/extensions/location",
          SPUtils.getString(MyApplication.getInstance(), "area", "北京市"));

      definition.setExtensions(extension);

      object.setDefinition(definition);

      return this;
    }

    public StatementBuilder setContextParent(String id, String name, int language,
        String objectType) {
      io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
          new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object.setObjectType("Activity");
      if (id.contains("file://")) {
        String s = "https://www.lms.example/hmmchina" + id.substring(33, id.length());
        object.setId(s);
      } else {
        object.setId(id);
      }
      Definition.Name definitionName = new Definition.Name();
      if (language == Constants.LANGUAGE_CN) {
        definitionName.setZhCN(name);
      } else if (language == Constants.LANGUAGE_EN) {
        definitionName.setEnUS(name);
      } else {
        // Both languages packed as "zh@en"
        String[] split = name.split("@");
        // With the mixed-language value the text is split on "@": "A@B" gives Chinese "A" and
        // English "B", "A@B@C" ignores "C", and text without "@" leaves both names empty.
        if (split.length < 2) {
          definitionName.setZhCN("");
          definitionName.setEnUS("");
        } else {
          definitionName.setZhCN(split[0]);
          definitionName.setEnUS(split[1]);
        }
      }
      Definition definition = new Definition();
      definition.setName(definitionName);
      if (!TextUtils.isEmpty(objectType)) {
        // An objectType that already contains "http" is taken as a full type IRI. A short one such
        // as "video" is appended to the activity-streams schema base.
        if (objectType.contains("http")) {
          definition.setType(objectType);
        } else {
          definition.setType("http://activitystrea.ms/schema/1.0/" + objectType);
        }
      } else {
        definition.setType("http://activitystrea.ms/schema/1.0/page");
      }

      object.setDefinition(definition);
      // The bean is turned into a JsonElement because the context stores its activities as one
      // JSON object keyed by relation name.
      JsonElement element = gson.toJsonTree(object);
      JsonArray array = new JsonArray();
      array.add(element);

      io.dcloud.h592cfd6d.hmm.bean.statement.Object object1 =
          new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object1.setObjectType("Activity");
      Definition definition1 = new Definition();
      Definition.Name applicationName = new Definition.Name();
      applicationName.setEnUS("harvardmanagementor");
      applicationName.setZhCN("\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      Definition.Name applicationName1 = new Definition.Name();
      applicationName1.setZhCN("HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      applicationName1.setEnUS("Harvard ManageMentor has the highest quality content\u2014regularly updated topics, videos, tools, and on-the-job activities\u2014that engage and motivate learners. Harvard ManageMentor is fueled by the latest in thinking and proven practices from Harvard Business Publishing\u2019s world-class experts.");

      definition1.setName(applicationName);
      definition1.setDescription(applicationName1);
      definition1.setType("http://activitystrea.ms/schema/1.0/application");
      JsonObject extension = new JsonObject();
      extension.addProperty("http://www.lms.example/xapi/extensions/device", Build.BRAND + Build.MODEL);
      JsonObject client = new JsonObject();
      client.addProperty("type",
          "app");
      client.addProperty("name",
          "\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      client.addProperty("description",
          "HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      extension.add("http://www.lms.example/xapi/extensions/client",
          client);
      extension.addProperty("http://www.lms.example/xapi/extensions/version",
          DisplayUtils.getPackageName(MyApplication.getInstance()));
      extension.addProperty("http://www.lms.example/xapi/extensions/ip",
          SPUtils.getString(MyApplication.getInstance(), "ip", "0.0.0.0"));
      extension.addProperty("http://www.lms.example/xapi/extensions/location",
          SPUtils.getString(MyApplication.getInstance(), "area", "北京市"));
      definition1.setExtensions(extension);
      object1.setDefinition(definition1);
      object1.setId("http://www.lms.example/hmmchina");
      JsonElement x = gson.toJsonTree(object1);
      JsonArray array2 = new JsonArray();
      array2.add(x);

      // A new JSON object replaces the context's activities entirely, so a grouping added earlier
      // is lost. setGrouping and setGroupingTalk therefore have to run after this method.
      JsonObject jsonObject = new JsonObject();
      jsonObject.add("parent", array);
      jsonObject.add("other", array2);
      this.context.setContextActivities(jsonObject);
      return this;
    }

    /**
     * Parses the caller's JSON into the statement Object bean and serializes it back, so only
     * fields that bean defines survive, and stores the result as the single "grouping" entry. It
     * also gives the context a new registration, replacing the one set by type(). Existing parent
     * and other entries are kept.
     */
    public StatementBuilder setGroupingData(String data) {
      context.setRegistration(UUID.randomUUID().toString());
      // Requires a non-null context, as set by every kind except login when its inputs are
      // present. An absent activities object is started fresh.
      JsonObject element = (JsonObject) context.getContextActivities();
      if (element == null) {
        element = new JsonObject();
      }

      io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
          new Gson().fromJson(data, io.dcloud.h592cfd6d.hmm.bean.statement.Object.class);
      JsonElement groupingElement = gson.toJsonTree(object);
      JsonArray array = new JsonArray();
      array.add(groupingElement);
      element.add("grouping", array);
      context.setContextActivities(element);
      return this;
    }

    public StatementBuilder setObject(String object) {
      this.object = gson.fromJson(object, io.dcloud.h592cfd6d.hmm.bean.statement.Object.class);
      return this;
    }

    public StatementBuilder setObject(io.dcloud.h592cfd6d.hmm.bean.statement.Object object) {
      this.object = object;
      return this;
    }

    /**
     * Like setContextParent, but the parent comes from caller-supplied JSON, and it adds to the
     * existing activities instead of replacing them. Any grouping set before is kept, and the
     * registration is not changed.
     */
    public StatementBuilder setParentData(String data) {
      JsonObject element = (JsonObject) context.getContextActivities();
      if (element == null) {
        element = new JsonObject();
      }
      io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
          new Gson().fromJson(data, io.dcloud.h592cfd6d.hmm.bean.statement.Object.class);
      JsonElement parentElement = gson.toJsonTree(object);
      JsonArray array = new JsonArray();
      array.add(parentElement);

      io.dcloud.h592cfd6d.hmm.bean.statement.Object object1 =
          new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
      object1.setObjectType("Activity");
      Definition definition = new Definition();
      Definition.Name applicationName = new Definition.Name();
      applicationName.setEnUS("harvardmanagementor");
      applicationName.setZhCN("\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      Definition.Name applicationName1 = new Definition.Name();
      applicationName1.setZhCN("HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      applicationName1.setEnUS("Harvard ManageMentor has the highest quality content\u2014regularly updated topics, videos, tools, and on-the-job activities\u2014that engage and motivate learners. Harvard ManageMentor is fueled by the latest in thinking and proven practices from Harvard Business Publishing\u2019s world-class experts.");

      definition.setName(applicationName);
      definition.setDescription(applicationName1);
      definition.setType("http://activitystrea.ms/schema/1.0/application");
      JsonObject extension = new JsonObject();
      extension.addProperty("http://www.lms.example/xapi/extensions/device", Build.BRAND + Build.MODEL);
      JsonObject client = new JsonObject();
      client.addProperty("type",
          "app");
      client.addProperty("name",
          "\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08");
      client.addProperty("description",
          "HARVARD MANAGEMENTOR\u00ae \u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u662f\u9996\u5c48\u4e00\u6307\u7684\u6309\u9700\u5b9a\u5236\u5b66\u4e60\u4e0e\u7ee9\u6548\u652f\u6301\u8d44\u6e90\uff0c\u53ef\u5728\u4efb\u4f55\u65f6\u95f4\u548c\u5730\u70b9\u6309\u9700\u63d0\u4f9b\u5173\u952e\u4e1a\u52a1\u77e5\u8bc6\u4e0e\u6280\u80fd\uff0c\u4f7f\u60a8\u80fd\u591f\u5728\u4fdd\u6301\u8f83\u9ad8\u5de5\u4f5c\u6548\u7387\u7684\u540c\u65f6\u517c\u987e\u5b66\u4e60\u3002\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08\u878d\u5408\u4e86\u4e1a\u5df2\u9a8c\u8bc1\u7684\u5b9e\u8df5\uff0c\u53ef\u5f3a\u5316\u5b66\u4e60\u53ca\u57f9\u517b\u6280\u80fd\uff0c\u89e3\u51b3\u7ba1\u7406\u8005\u6bcf\u5929\u90fd\u4f1a\u9762\u4e34\u7684\u4f17\u591a\u95ee\u9898\u3002");
      extension.add("http://www.lms.example/xapi/extensions/client",
          client);
      extension.addProperty("http://www.lms.example/xapi/extensions/version",
          DisplayUtils.getPackageName(MyApplication.getInstance()));
      extension.addProperty("http://www.lms.example/xapi/extensions/ip",
          SPUtils.getString(MyApplication.getInstance(), "ip", "0.0.0.0"));
      extension.addProperty("http://www.lms.example/xapi/extensions/location",
          SPUtils.getString(MyApplication.getInstance(), "area", "北京市"));
      definition.setExtensions(extension);
      object1.setDefinition(definition);
      object1.setId("http://www.lms.example/hmmchina");
      JsonElement x = gson.toJsonTree(object1);
      JsonArray array2 = new JsonArray();
      array2.add(x);

      // JsonObject.add replaces an existing member with the same name, so calling this twice
      // leaves one parent and one other entry.
      element.add("parent", array);
      element.add("other", array2);
      context.setContextActivities(element);
      return this;
    }

    /**
     * Adds or replaces the "grouping" entry with a lesson Activity. When hasData is 1, the lesson
     * id and both names come from the arguments. Any other value writes lesson 0 with empty names.
     * In both cases the activities must already exist, for example from setContextParent or
     * setParentData, because the element is not created when it is null.
     */
    public StatementBuilder setGrouping(int hasData, String id, int language, String enName,
        String zhName) {
      JsonObject element = (JsonObject) context.getContextActivities();
      if (hasData == 1) {
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
            new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        object.setObjectType("Activity");
        object.setId("http://www.lms.example/hmmchina/content?lesson=" + id);
        Definition definition = new Definition();
        Definition.Name name = new Definition.Name();
        Definition.Name n = new Definition.Name();
        n.setEnUS(enName);
        n.setZhCN(zhName);
        // The whole bilingual name object is serialized and nested under the single key the
        // language selects. For English, the English name key holds an object with both names, and
        // any other language uses the Chinese key.
        if (language == Constants.LANGUAGE_EN) {
          name.setEnUS(gson.toJsonTree(n));
        } else {
          name.setZhCN(gson.toJsonTree(n));
        }
        definition.setName(name);
        definition.setType("http://adlnet.gov/expapi/activities/lesson");
        // The lesson definition goes in through setDescription and not setDefinition, and is
        // serialized from the bean's fields as it stands.
        object.setDescription(definition);
        JsonElement element1 = gson.toJsonTree(object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(element1);
        element.add("grouping", jsonArray);
        context.setContextActivities(element);
      } else {
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
            new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        object.setObjectType("Activity");
        object.setId("http://www.lms.example/hmmchina/content?lesson=0");
        Definition definition = new Definition();
        Definition.Name name = new Definition.Name();
        Definition.Name n = new Definition.Name();
        n.setEnUS("");
        n.setZhCN("");
        if (language == Constants.LANGUAGE_EN) {
          name.setEnUS(gson.toJsonTree(n));
        } else {
          name.setZhCN(gson.toJsonTree(n));
        }
        definition.setName(name);
        definition.setType("http://adlnet.gov/expapi/activities/lesson");
        object.setDescription(definition);
        JsonElement element1 = gson.toJsonTree(object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(element1);
        element.add("grouping", jsonArray);
        context.setContextActivities(element);
      }
      return this;
    }

    /**
     * Topic version of setGrouping. With hasData 1, the grouping is the topic with the given id
     * and a flat bilingual name. Otherwise topic 0 with empty names is used. It has the same
     * precondition that context activities already exist.
     */
    public StatementBuilder setGroupingTalk(int hasData, String id, String enName, String zhName,
        String type) {
      JsonObject element = (JsonObject) context.getContextActivities();
      if (hasData == 1) {
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
            new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        object.setObjectType("Activity");
        object.setId("http://www.lms.example/hmmchina/topicdetail?id=" + id);
        Definition definition = new Definition();
        Definition.Name name = new Definition.Name();
        name.setEnUS(enName);
        name.setZhCN(zhName);
        definition.setName(name);
        // An empty type falls back to the category activity type. Any other value is used
        // unchanged as the type IRI.
        if (TextUtils.isEmpty(type)) {
          definition.setType("http://id.tincanapi.com/activitytype/category");
        } else {
          definition.setType(type);
        }
        object.setDescription(definition);
        JsonElement element1 = gson.toJsonTree(object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(element1);
        element.add("grouping", jsonArray);
        context.setContextActivities(element);
      } else {
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object =
            new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        object.setObjectType("Activity");
        object.setId("http://www.lms.example/hmmchina/topicdetail?id=0");
        Definition definition = new Definition();
        Definition.Name name = new Definition.Name();
        name.setEnUS("");
        name.setZhCN("");
        definition.setName(name);
        definition.setType("http://id.tincanapi.com/activitytype/category");
        object.setDescription(definition);
        JsonElement element1 = gson.toJsonTree(object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(element1);
        element.add("grouping", jsonArray);
        context.setContextActivities(element);
      }
      return this;
    }

    /**
     * Assembles the prepared parts for the stored kind and returns them as JSON. Kinds differ in
     * which parts they include: an id and authority everywhere except 10, a context everywhere
     * except 2 and 3, and a result only for 2, 3, 6, 7, 11 and 13. An unknown kind returns "".
     */
    public String create() {
      String result = "";
      switch (type) {
        case 1:
          // Kind 1 goes through the StatementStop constructor, passing a new random statement id
          // together with the context.
          StatementStop stopStatement = new StatementStop(actor, verb, object, authority,
              UUID.randomUUID().toString(), context);
          result = gson.toJson(stopStatement);
          break;
        case 2:
          StatementStop statementStopTime = new StatementStop();
          statementStopTime.setActor(actor);
          statementStopTime.setVerb(verb);
          statementStopTime.setObject(object);
          statementStopTime.setId(UUID.randomUUID().toString());
          statementStopTime.setAuthority(authority);
          // Kinds 2 and 7 send an empty duration string. Kind 7 differs only by also attaching the
          // context.
          JsonObject jsonObject = new JsonObject();
          jsonObject.addProperty("duration", "");
          statementStopTime.setResult(jsonObject);
          result = gson.toJson(statementStopTime);
          break;
        case 3:
          StatementStop statementLogin = new StatementStop();
          statementLogin.setActor(actor);
          statementLogin.setVerb(verb);
          statementLogin.setObject(object);
          statementLogin.setId(UUID.randomUUID().toString());
          statementLogin.setAuthority(authority);
          JsonObject object1 = new JsonObject();
          // The login result always reports success as true.
          object1.addProperty("success", true);
          statementLogin.setResult(object1);
          result = gson.toJson(statementLogin);
          break;
        case 4:
          StatementStop statementLike = new StatementStop();
          statementLike.setActor(actor);
          statementLike.setVerb(verb);
          statementLike.setObject(object);
          statementLike.setAuthority(authority);
          statementLike.setId(UUID.randomUUID().toString());
          statementLike.setContext(context);
          result = gson.toJson(statementLike);
          break;
        case 5:
          StatementStop statementComment = new StatementStop();
          statementComment.setActor(actor);
          statementComment.setVerb(verb);
          statementComment.setObject(object);
          statementComment.setAuthority(authority);
          statementComment.setId(UUID.randomUUID().toString());
          statementComment.setContext(context);
          result = gson.toJson(statementComment);
          break;
        case 6:
          StatementStop statementReply = new StatementStop();
          statementReply.setActor(actor);
          statementReply.setVerb(verb);
          statementReply.setObject(object);
          statementReply.setAuthority(authority);
          statementReply.setId(UUID.randomUUID().toString());
          statementReply.setContext(context);
          JsonObject x = new JsonObject();
          // The reply text comes from the "rep" key at this point, so it can be set any time
          // before create(), unlike the "reply" id, which type() has already read.
          x.addProperty("response", sData.get("rep"));
          statementReply.setResult(x);
          result = gson.toJson(statementReply);
          break;
        case 7:
          StatementStop stopTime = new StatementStop();
          stopTime.setActor(actor);
          stopTime.setVerb(verb);
          stopTime.setObject(object);
          stopTime.setId(UUID.randomUUID().toString());
          stopTime.setAuthority(authority);
          JsonObject stopT = new JsonObject();
          stopT.addProperty("duration", "");
          stopTime.setResult(stopT);
          stopTime.setContext(context);
          result = gson.toJson(stopTime);
          break;
        case 8:
        case 9:
          StatementStop statementCollect = new StatementStop();
          statementCollect.setActor(actor);
          statementCollect.setVerb(verb);
          statementCollect.setObject(object);
          statementCollect.setId(UUID.randomUUID().toString());
          statementCollect.setAuthority(authority);
          statementCollect.setContext(context);
          result = gson.toJson(statementCollect);
          break;
        case 10:
          StatementStop statementDownload = new StatementStop();
          statementDownload.setActor(actor);
          statementDownload.setVerb(verb);
          statementDownload.setObject(object);
          statementDownload.setContext(context);
          result = gson.toJson(statementDownload);
          break;
        case 11:
          StatementStop statementComplete = new StatementStop();
          statementComplete.setActor(actor);
          statementComplete.setVerb(verb);
          statementComplete.setObject(object);
          statementComplete.setId(UUID.randomUUID().toString());
          statementComplete.setAuthority(authority);
          statementComplete.setContext(context);
          JsonObject com = new JsonObject();
          // Completion is the inverse of the cancel test used in StatementActionState. For
          // example, state "1" gives completion false with the cancel verb, and state "2" gives
          // true with the completed verb.
          com.addProperty("completion", !sData.get("state").equals("1"));
          statementComplete.setResult(com);
          result = gson.toJson(statementComplete);
          break;
        case 12:
          StatementStop statementAction = new StatementStop();
          statementAction.setActor(actor);
          statementAction.setVerb(verb);
          statementAction.setObject(object);
          statementAction.setId(UUID.randomUUID().toString());
          statementAction.setAuthority(authority);
          statementAction.setContext(context);
          result = gson.toJson(statementAction);
          break;
        case 13:
          StatementStop invite = new StatementStop();
          invite.setActor(actor);
          invite.setVerb(verb);
          invite.setObject(object);
          invite.setId(UUID.randomUUID().toString());
          invite.setAuthority(authority);
          invite.setContext(context);
          // The result prepared by statementPostInvite, holding the duration and the
          // participant-count extension.
          invite.setResult(tempResult);
          result = gson.toJson(invite);
          break;
      }
      return result;
    }
  }
}
