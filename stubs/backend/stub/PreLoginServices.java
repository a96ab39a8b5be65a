/*
 * Stands in for the services the screens before login call: the APY information page
 * (dwnld/apyInfo) and the downloadable forms (dwnld/formlist, dwnld/form/<fileId>) of the records
 * server, and the eAPY registration details (fetchApyRegDetails) of the enrolment server.
 * Data: stubs/data/apy_info.json (title and sections of the page), forms.json (each form's fileId,
 * fileName, language and lines), banks.json (bank code and name).
 * - dwnld/apyInfo: the page as HTML in "apyData".
 * - dwnld/formlist: the forms in the app's language (header lang) as formList:[{fileId,fileName}];
 *   none in that language: field error on "lang".
 * - dwnld/form/<fileId>: that form as a PDF (Base64 in "formData"); an unknown id: field error.
 * - fetchApyRegDetails: bankList as an object {code: name}.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PreLoginServices {
    private PreLoginServices() {
    }

    static void register(StubServer server) {
        server.register("dwnld/apyInfo", call -> {
            JSONObject info = server.data.file("apy_info");
            StringBuilder html = new StringBuilder("<html><body><h2>").append(info.getString("title")).append("</h2>");
            JSONArray sections = info.getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                html.append("<h3>").append(section.getString("heading")).append("</h3><p>")
                        .append(section.getString("text")).append("</p>");
            }
            html.append("</body></html>");
            return Reply.ok(new JSONObject().put("apyData", html.toString()));
        });

        server.register("dwnld/formlist", call -> {
            String lang = call.header("lang");
            JSONArray list = new JSONArray();
            JSONArray forms = server.data.file("forms").getJSONArray("forms");
            for (int i = 0; i < forms.length(); i++) {
                JSONObject form = forms.getJSONObject(i);
                if (form.getString("lang").equals(lang)) {
                    list.put(new JSONObject().put("fileId", form.getString("fileId")).put("fileName", form.getString("fileName")));
                }
            }
            if (list.length() == 0) {
                return Reply.fieldError("lang", "No forms are available in the selected language.");
            }
            return Reply.ok(new JSONObject().put("formList", list));
        });

        server.register("dwnld/form/", call -> {
            JSONArray forms = server.data.file("forms").getJSONArray("forms");
            for (int i = 0; i < forms.length(); i++) {
                JSONObject form = forms.getJSONObject(i);
                if (form.getString("fileId").equals(call.rest)) {
                    List<String> lines = new ArrayList<>();
                    JSONArray text = form.getJSONArray("lines");
                    for (int j = 0; j < text.length(); j++) {
                        lines.add(text.getString(j));
                    }
                    return Reply.ok(new JSONObject().put("formData", Pdf.base64(form.getString("fileName"), lines)));
                }
            }
            return Reply.fieldError("fileId", "The requested form does not exist.");
        });

        server.register("fetchApyRegDetails", call -> {
            JSONObject bankList = new JSONObject();
            JSONArray banks = server.data.file("banks").getJSONArray("banks");
            for (int i = 0; i < banks.length(); i++) {
                bankList.put(banks.getJSONObject(i).getString("code"), banks.getJSONObject(i).getString("name"));
            }
            return Reply.ok(new JSONObject().put("bankList", bankList));
        });
    }
}
