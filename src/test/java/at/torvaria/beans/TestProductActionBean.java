/*
 * Stripes action bean for tests that extends BaseActionBean. Its default handler runs each request
 * helper on the request parameters and streams the results as JSON, and its date property lets
 * tests see how a date parameter is bound.
 */
package at.torvaria.beans;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;

/**
 * A product's ActionBean as the products write them: it extends BaseActionBean and answers with
 * the request helpers' results.
 */
public class TestProductActionBean extends BaseActionBean {

	private Date date;

	@DefaultHandler
	public Resolution show() {
		// LinkedHashMap keeps insertion order, which the exact JSON string compared in the test
		// depends on.
		Map<String, String> values = new LinkedHashMap<String, String>();
		// id is read both as int and as long, and String.valueOf turns a null into "null".
		values.put("id", String.valueOf(getId("id")));
		values.put("longId", String.valueOf(getLongId("id")));
		values.put("name", getString("name"));
		values.put("flag", String.valueOf(getBoolean("flag")));
		values.put("param", String.valueOf(getParam("name")));
		values.put("action", String.valueOf(isAction("save,update")));
		return new StreamingResolution("application/json", getJson(values));
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
