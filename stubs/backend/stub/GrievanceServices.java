/*
 * Stands in for the records server's grievance services (CGMS), each for the member of the
 * access token (header accessToken) whose PRAN is the path remainder; another or no token gets
 * "99996". Categories, sub-categories, FAQs and the entities a grievance can be raised against
 * come from stubs/data/grievance.json; raised grievances are kept in memory per server.
 * - cgmsLite/cgmsCatList {grvncType}: {"grvncCatList": [names]} of that type ("Q" enquiry,
 *   "G" grievance).
 * - cgmsLite/cgmsSubCat {grvncType, grvncCat}: {"grvncSubCat": {id: name}}.
 * - cgms/cgmsFAQ {grvncType, grvncCat, grvncSubCat, grvncSubCatDesc}: {"faqFlag": "Y",
 *   "faqData": html} when the sub-category has an FAQ, else {"faqFlag": "N"}.
 * - cgmsLite/cgmsraiseagainst {grvncType, grvncCat, grvncSubCat, enqFlag}: {"againstEntity":
 *   [names], "againstEntMap": {name: {ofcName, ofcFlag, entityID, againstEntityId: {id: label}}}}.
 * - cgmsLite/cgmsprevtoken {grvncType, grvncCat, grvncSubCat}: the member's grievances of that
 *   sub-category, {"griTokenDtlsFormList": [{tokenNo}]}.
 * - cgmsLite/cgmsraise {grvncType, grvncCat, grvncSubCat, againstEntity, againstEntityID,
 *   description}: checks the choices against the data, stores the grievance (status "Open",
 *   dated today) and answers {"tokenNumber"}.
 * - cgmsLite/cgmsStsLiteView {token | fromDt, toDt ("dd/MM/yyyy")}: the member's grievances with
 *   that token or raised in that range, {"griDtlsFormList": [{tokenNumber, crtdTmstmp, stsDesc}]};
 *   none found gets "99997".
 * - cgmsLite/cgmsTokenDetails/ (GET, header tokenId): that grievance's details, {tokenNumber,
 *   categDesc, grvDescription, formRcvdDt, stsDesc}.
 * Bad choices or input get "99997" with the field errors.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers eight handlers on the given server, and every one first resolves the access token's
 * member. The catalogue handlers walk grievance.json through the category and subCategory helpers,
 * so a sub-category is found only under the category that matches both grvncType and grvncCat.
 * Every handler closure shares one list of raised grievances and one counter, both created anew on
 * each register call. The raise handler appends to that list, with a token of six date digits
 * followed by the four-digit counter value; the counter never resets, so the first grievance's
 * token ends in 0001. The earlier-token, status and details handlers only filter that list by the
 * member's PRAN, so they find nothing until a raise has succeeded, and the status search includes
 * both ends of its date range.
 */
final class GrievanceServices {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private GrievanceServices() {
    }

    static void register(StubServer server) {
        List<JSONObject> raised = new CopyOnWriteArrayList<>();
        AtomicInteger sequence = new AtomicInteger();
        server.register("cgmsLite/cgmsCatList", call -> {
            if (call.tokenMember() == null) {
                return Reply.sessionEnded();
            }
            JSONArray names = new JSONArray();
            JSONArray categories = categories(server);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                if (category.getString("type").equals(call.body.optString("grvncType"))) {
                    names.put(category.getString("name"));
                }
            }
            if (names.length() == 0) {
                return Reply.fieldError("grvncType", "Please select Enquiry or Grievance");
            }
            return Reply.ok(new JSONObject().put("grvncCatList", names));
        });
        server.register("cgmsLite/cgmsSubCat", call -> {
            if (call.tokenMember() == null) {
                return Reply.sessionEnded();
            }
            JSONObject category = category(server, call.body);
            if (category == null) {
                return Reply.fieldError("grvncCat", "Please select a valid category");
            }
            JSONObject subCategories = new JSONObject();
            JSONArray list = category.getJSONArray("subCategories");
            for (int i = 0; i < list.length(); i++) {
                subCategories.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
            }
            return Reply.ok(new JSONObject().put("grvncSubCat", subCategories));
        });
        server.register("cgms/cgmsFAQ", call -> {
            if (call.tokenMember() == null) {
                return Reply.sessionEnded();
            }
            JSONObject subCategory = subCategory(server, call.body);
            if (subCategory == null) {
                return Reply.fieldError("grvncSubCat", "Please select a valid sub-category");
            }
            if (subCategory.has("faq")) {
                return Reply.ok(new JSONObject().put("faqFlag", "Y").put("faqData", subCategory.getString("faq")));
            }
            return Reply.ok(new JSONObject().put("faqFlag", "N"));
        });
        server.register("cgmsLite/cgmsraiseagainst", call -> {
            if (call.tokenMember() == null) {
                return Reply.sessionEnded();
            }
            JSONObject subCategory = subCategory(server, call.body);
            if (subCategory == null) {
                return Reply.fieldError("grvncSubCat", "Please select a valid sub-category");
            }
            JSONArray names = subCategory.getJSONArray("against");
            JSONObject map = new JSONObject();
            for (int i = 0; i < names.length(); i++) {
                JSONObject entity = entities(server).getJSONObject(names.getString(i));
                map.put(names.getString(i), new JSONObject()
                        .put("ofcName", entity.optString("ofcName", null))
                        .put("ofcFlag", entity.getString("ofcFlag"))
                        .put("entityID", entity.optString("entityID", null))
                        .put("againstEntityId", entity.optJSONObject("ids")));
            }
            return Reply.ok(new JSONObject().put("againstEntity", names).put("againstEntMap", map));
        });
        server.register("cgmsLite/cgmsprevtoken", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            JSONArray tokens = new JSONArray();
            for (JSONObject grievance : raised) {
                if (grievance.getString("pran").equals(member.getString("pran"))
                        && grievance.getString("type").equals(call.body.optString("grvncType"))
                        && grievance.getString("category").equals(call.body.optString("grvncCat"))
                        && grievance.getString("subCategoryId").equals(call.body.optString("grvncSubCat"))) {
                    tokens.put(new JSONObject().put("tokenNo", grievance.getString("token")));
                }
            }
            return Reply.ok(new JSONObject().put("griTokenDtlsFormList", tokens));
        });
        server.register("cgmsLite/cgmsraise", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            JSONObject request = call.body;
            JSONObject subCategory = subCategory(server, request);
            List<String> errors = new ArrayList<>();
            if (subCategory == null) {
                errors.add("grvncSubCat");
                errors.add("Please select a valid category and sub-category");
            } else {
                String against = request.optString("againstEntity");
                JSONObject entity = entities(server).optJSONObject(against);
                if (entity == null || !contains(subCategory.getJSONArray("against"), against)) {
                    errors.add("againstEntity");
                    errors.add("Please select a valid raised against");
                } else {
                    String id = request.optString("againstEntityID");
                    boolean known = entity.has("ids") ? entity.getJSONObject("ids").has(id) : id.equals(entity.optString("entityID"));
                    if (!known) {
                        errors.add("againstEntityID");
                        errors.add("Please select a valid raised against entity ID");
                    }
                }
            }
            if (request.optString("description").trim().isEmpty()) {
                errors.add("description");
                errors.add("Please enter the description");
            }
            if (!errors.isEmpty()) {
                return Reply.fieldError(errors.toArray(new String[0]));
            }
            LocalDate today = LocalDate.now();
            String token = today.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", sequence.incrementAndGet());
            raised.add(new JSONObject()
                    .put("token", token)
                    .put("pran", member.getString("pran"))
                    .put("type", request.getString("grvncType"))
                    .put("category", request.getString("grvncCat"))
                    .put("subCategoryId", request.getString("grvncSubCat"))
                    .put("subCategoryName", subCategory.getString("name"))
                    .put("description", request.getString("description"))
                    .put("created", today.format(DATE))
                    .put("status", "Open"));
            return Reply.ok(new JSONObject().put("tokenNumber", token));
        });
        server.register("cgmsLite/cgmsStsLiteView", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            String token = call.body.optString("token");
            LocalDate from = null;
            LocalDate to = null;
            if (token.isEmpty()) {
                try {
                    from = LocalDate.parse(call.body.optString("fromDt"), DATE);
                    to = LocalDate.parse(call.body.optString("toDt"), DATE);
                } catch (DateTimeParseException e) {
                    return Reply.fieldError("fromDt", "Please enter a token number or a valid date range");
                }
                if (to.isBefore(from)) {
                    return Reply.fieldError("toDt", "To date cannot be before from date");
                }
            }
            JSONArray found = new JSONArray();
            for (JSONObject grievance : raised) {
                LocalDate created = LocalDate.parse(grievance.getString("created"), DATE);
                boolean match = token.isEmpty() ? !created.isBefore(from) && !created.isAfter(to) : grievance.getString("token").equals(token);
                if (match && grievance.getString("pran").equals(member.getString("pran"))) {
                    found.put(new JSONObject()
                            .put("tokenNumber", grievance.getString("token"))
                            .put("crtdTmstmp", grievance.getString("created"))
                            .put("stsDesc", grievance.getString("status")));
                }
            }
            if (found.length() == 0) {
                return token.isEmpty() ? Reply.fieldError("fromDt", "No grievance found for the given dates")
                        : Reply.fieldError("token", "No grievance found for token number " + token);
            }
            return Reply.ok(new JSONObject().put("griDtlsFormList", found));
        });
        server.register("cgmsLite/cgmsTokenDetails/", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            String token = call.header("tokenId");
            for (JSONObject grievance : raised) {
                if (grievance.getString("token").equals(token) && grievance.getString("pran").equals(member.getString("pran"))) {
                    return Reply.ok(new JSONObject()
                            .put("tokenNumber", token)
                            .put("categDesc", grievance.getString("category") + " - " + grievance.getString("subCategoryName"))
                            .put("grvDescription", grievance.getString("description"))
                            .put("formRcvdDt", grievance.getString("created"))
                            .put("stsDesc", grievance.getString("status")));
                }
            }
            return Reply.fieldError("tokenId", "No grievance found for token number " + token);
        });
    }

    private static boolean contains(JSONArray names, String name) {
        for (int i = 0; i < names.length(); i++) {
            if (names.optString(i).equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray categories(StubServer server) throws JSONException {
        return server.data.file("grievance").getJSONArray("categories");
    }

    private static JSONObject entities(StubServer server) throws JSONException {
        return server.data.file("grievance").getJSONObject("entities");
    }

    /* The category named by grvncType and grvncCat of the request, or null. */
    private static JSONObject category(StubServer server, JSONObject request) throws JSONException {
        JSONArray categories = categories(server);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getString("type").equals(request.optString("grvncType"))
                    && category.getString("name").equals(request.optString("grvncCat"))) {
                return category;
            }
        }
        return null;
    }

    /* The sub-category grvncSubCat of the request's category, or null. */
    private static JSONObject subCategory(StubServer server, JSONObject request) throws JSONException {
        JSONObject category = category(server, request);
        if (category == null) {
            return null;
        }
        JSONArray list = category.getJSONArray("subCategories");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(request.optString("grvncSubCat"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
