/*
 * Records the outcome of one health check (category, name, state string, start and end timestamps)
 * and renders it as an HTML table row. Construction stamps the start time, and setState(Boolean)
 * maps true/false to Success/Error and stamps the end time. getDunation and getSpan depend on that
 * end stamp to report a real duration. When priorityhigh is false, a stored Error is reported as
 * Warning, so the same failure can be shown with lower severity.
 */
package at.torvaria.appcheck.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestCase {
	
	public static final String STATE_WARNING = "Warning";
	public static final String STATE_ERROR = "Error";
	public static final String STATE_SUCCESS = "Success";
	
	private String state;
	private String category;
	private String name;
	private long startTime;
	private long endTime;
	private long dunation;
	
	/*
	 * High is for state error
	 * low is for state warning
	 * if true , error is for state error
	 * */
	private boolean priorityhigh = true;
	
	/**
	 * The start time is taken at construction, so a duration covers everything done between
	 * creating the case and calling setState(Boolean).
	 */
	public TestCase(){
		this.startTime = System.currentTimeMillis();
	}
	
	public TestCase(String name){
		this();
		this.name = name;
	}
	
	public TestCase(String category, String name){
		this(name);
		this.category = category;
	}

	/**
	 * The downgrade happens only on read, so the field still holds Error and isPriorityhigh
	 * decides what callers and the HTML row see.
	 */
	public String getState() {
		if(!priorityhigh && state.equals(STATE_ERROR)){
			return STATE_WARNING;
		}
		
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Unlike setState(String), this overload also sets endTime, which getDunation needs to return
	 * a value other than -1.
	 */
	public void setState(Boolean state) {
		if(state){
			this.state = STATE_SUCCESS;
		}else{
			this.state = STATE_ERROR;
		}
		this.endTime = System.currentTimeMillis();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStartDate() {
		return startTime;
	}

	public void setStartDate(long startDate) {
		this.startTime = startDate;
	}

	public long getEndDate() {
		return endTime;
	}

	public void setEndDate(long endDate) {
		this.endTime = endDate;
	}

	public long getDunation() {
		// An endTime of 0 means no end was recorded; for example, start 1000 and end 1250 give
		// 250, and no end gives -1.
		if(this.endTime > 0){
			long difference = endTime - startTime;
			this.dunation = difference;
		}else{
			this.dunation = -1;
		}
		return dunation;
	}

	public void setDunation(long dunation) {
		this.dunation = dunation;
	}
	
	public String getSpan(){
		// The millisecond count is formatted as if it were a Date, so in a whole-hour time zone
		// 61500 ms prints as 01:01:500 and minutes wrap at one hour.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss:SSS");
		Date date = new Date();
		date.setTime(getDunation());
		return sdf.format(date);
	}

	public boolean isPriorityhigh() {
		return priorityhigh;
	}

	public void setPriorityhigh(boolean priorityhigh) {
		this.priorityhigh = priorityhigh;
	}

	public String getTestCaseRow(){
		StringBuilder sb = new StringBuilder();
		sb.append("<tr>");
		// The lowercased state becomes the cell's CSS class, giving error, warning or success from
		// the state constants.
		sb.append("<td class="+getState().toLowerCase()+">"+getState()+"</td>");
		sb.append("<td>"+getCategory()+"</td>");
		sb.append("<td>"+getName()+"</td>");
		sb.append("<td>"+getSpan()+"</td>");
		sb.append("</tr>");
		
		return sb.toString();
	}
	
	
	
}
