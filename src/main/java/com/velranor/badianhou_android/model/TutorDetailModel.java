/*
 * Builds a tutor detail object from a JSON response text by walking it from the top: a status
 * check, then the nested result object, whose basic profile, position list, education list,
 * tutoring service list and service summary are copied field by field into new model objects. The
 * one-argument constructor does all the parsing, while the no-argument constructor and the setters
 * let callers assemble or adjust the same state by hand. Every leaf value is read with getString,
 * so numbers and flags arrive as text. Only a position's current flag and a service's free price
 * flag are turned into booleans.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of this object also writes the nested profile, the list elements and the
 * summary, so each of those classes must be Serializable as well.
 */
public class TutorDetailModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private String advisorId;
	private BasicProfile basicProfile;
	private List<Position> positions;
	private List<Education> educations;
	private List<TutoringService> tutoringServices;
	private ServiceSummary serviceSummary;
	private String dailyphoto;
	private String story;
	
	public TutorDetailModel() {
		super();
	}

	/**
	 * Fields are filled in the order they are read, and any JSONException (a missing key, a wrong
	 * type, or text that is not JSON) is only printed. The object is still created, with every
	 * field from the failing one onward left null. Example: if result has no educations array,
	 * advisorId, basicProfile and positions are set, while educations, tutoringServices,
	 * serviceSummary, dailyphoto and story stay null. A status other than SUCCESS, or no status
	 * key at all, leaves all fields null.
	 */
	public TutorDetailModel(String result) 
	{
		try {
			JSONObject jo=new JSONObject(result);
			String status=jo.getString("status");
			if ("SUCCESS".equals(status)) 
			{
				JSONObject resultjo=jo.getJSONObject("result");
				advisorId=resultjo.getString("advisorId");
				JSONObject basicProfilejo=resultjo.getJSONObject("basicProfile");
				basicProfile=new BasicProfile();
				basicProfile.setProfileId(basicProfilejo.getString("profileId"));
				basicProfile.setFullname(basicProfilejo.getString("fullname"));
				basicProfile.setAvatarUrl(basicProfilejo.getString("avatarUrl"));
				basicProfile.setHeadline(basicProfilejo.getString("headline"));
				basicProfile.setIndustryCode(basicProfilejo.getString("industryCode"));
				basicProfile.setIndustryName(basicProfilejo.getString("industryName"));
				basicProfile.setFunctionCode(basicProfilejo.getString("functionCode"));
				basicProfile.setFunctionName(basicProfilejo.getString("functionName"));
				basicProfile.setCountryCode(basicProfilejo.getString("countryCode"));
				basicProfile.setCountryName(basicProfilejo.getString("countryName"));
				basicProfile.setProvinceCode(basicProfilejo.getString("provinceCode"));
				basicProfile.setProvinceName(basicProfilejo.getString("provinceName"));
				basicProfile.setCityCode(basicProfilejo.getString("cityCode"));
				basicProfile.setCityName(basicProfilejo.getString("cityName"));
				basicProfile.setSummary(basicProfilejo.getString("summary"));
				// The profile's story and the top-level story read at the end come from different
				// keys of different objects and are stored separately.
				basicProfile.setStory(basicProfilejo.getString("story"));
				basicProfile.setIntroducation(basicProfilejo.getString("introducation"));
				JSONArray positionsja=resultjo.getJSONArray("positions");
				// The list is assigned before its loop runs, so an exception on the third entry
				// leaves a list holding the first two.
				positions=new ArrayList<Position>();
				for (int i = 0; i < positionsja.length(); i++) 
				{
					Position position=new Position();
					position.setProfileId(positionsja.getJSONObject(i).getString("profileId"));
					position.setPositionId(positionsja.getJSONObject(i).getString("positionId"));
					position.setCompanyName(positionsja.getJSONObject(i).getString("companyName"));
					position.setTitle(positionsja.getJSONObject(i).getString("title"));
					position.setLocation(positionsja.getJSONObject(i).getString("location"));
					position.setSummary(positionsja.getJSONObject(i).getString("summary"));
					position.setBeginsYear(positionsja.getJSONObject(i).getString("beginsYear"));
					position.setEndsYear(positionsja.getJSONObject(i).getString("endsYear"));
					position.setBeginsMonth(positionsja.getJSONObject(i).getString("beginsMonth"));
					position.setEndsMonth(positionsja.getJSONObject(i).getString("endsMonth"));
					// Only the exact text false gives false; anything else, including true, an
					// empty string or any other text, gives true.
					position.setCurrent(positionsja.getJSONObject(i).getString("current").equals("false")?false:true);
					positions.add(position);
				}
				
				JSONArray educationsja=resultjo.getJSONArray("educations");
				educations=new ArrayList<Education>();
				for (int i = 0; i < educationsja.length(); i++) 
				{
					Education education=new Education();
					education.setProfileId(educationsja.getJSONObject(i).getString("profileId"));
					education.setEducationId(educationsja.getJSONObject(i).getString("educationId"));
					education.setSchoolName(educationsja.getJSONObject(i).getString("schoolName"));
					education.setFieldOfStudy(educationsja.getJSONObject(i).getString("fieldOfStudy"));
					education.setDegree(educationsja.getJSONObject(i).getString("degree"));
					education.setBeginsYear(educationsja.getJSONObject(i).getString("beginsYear"));
					education.setEndsYear(educationsja.getJSONObject(i).getString("endsYear"));
					education.setDescription(educationsja.getJSONObject(i).getString("description"));
					educations.add(education);
				}
				JSONArray tutoringServicesja=resultjo.getJSONArray("tutoringServices");
				tutoringServices=new ArrayList<TutoringService>();
				for (int i = 0; i < tutoringServicesja.length(); i++) {
					// Only server fields are filled here; uid, tagss, approveStatus and isselec
					// keep their defaults (null or false), so a service built this way has no
					// database key until the caller sets uid.
					TutoringService tutoringService=new TutoringService();
					tutoringService.setTutoringServiceId(tutoringServicesja.getJSONObject(i).getString("tutoringServiceId"));
					tutoringService.setName(tutoringServicesja.getJSONObject(i).getString("name"));
					tutoringService.setTopicCode(tutoringServicesja.getJSONObject(i).getString("topicCode"));
					tutoringService.setTopicName(tutoringServicesja.getJSONObject(i).getString("topicName"));
					tutoringService.setDescription(tutoringServicesja.getJSONObject(i).getString("description"));
					tutoringService.setPrice(tutoringServicesja.getJSONObject(i).getString("price"));
					tutoringService.setPriceDisplay(tutoringServicesja.getJSONObject(i).getString("priceDisplay"));
					tutoringService.setDurationMinutes(tutoringServicesja.getJSONObject(i).getString("durationMinutes"));
					tutoringService.setDefaultDescription(tutoringServicesja.getJSONObject(i).getString("defaultDescription"));
					// Same rule as the position flag: only the exact text false makes the service
					// non-free.
					tutoringService.setFreePrice(tutoringServicesja.getJSONObject(i).getString("freePrice").equals("false")?false:true);
					tutoringService.setCreateTime(tutoringServicesja.getJSONObject(i).getString("createTime"));
					tutoringService.setTarget(tutoringServicesja.getJSONObject(i).getString("target"));
					tutoringService.setProfession(tutoringServicesja.getJSONObject(i).getString("profession"));
					tutoringService.setImageName(tutoringServicesja.getJSONObject(i).getString("imageName"));
					tutoringService.setTotalRating(tutoringServicesja.getJSONObject(i).getString("totalRating"));
					// tags arrive as a JSON array text; strip the brackets and quotes, then split
					String tags=tutoringServicesja.getJSONObject(i).getString("tags");
					// A value shorter than two characters has no brackets to strip and is kept
					// as it is. Example: ["a","b"] becomes "a","b", then a,b, then {"a", "b"}.
					if (tags.length() >= 2) {
						tags=tags.substring(1, tags.length()-1);
					}
					tags=tags.replace("\"", "");
					System.out.println(tags);
					// An empty input still splits into one element, so a tags value of [] becomes
					// an array holding one empty string rather than an empty array.
					tutoringService.setTags(tags.split(","));
					tutoringServices.add(tutoringService);
				}
				JSONObject serviceSummaryjo=resultjo.getJSONObject("serviceSummary");
				serviceSummary=new ServiceSummary();
				serviceSummary.setTotalOfReviews(serviceSummaryjo.getString("totalOfReviews"));
				serviceSummary.setTotalOfConsultations(serviceSummaryjo.getString("totalOfConsultations"));
				serviceSummary.setTotalOfAnswers(serviceSummaryjo.getString("totalOfAnswers"));
				serviceSummary.setRating(serviceSummaryjo.getString("rating"));
				dailyphoto=resultjo.getString("dailyphoto");
				story=resultjo.getString("story");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public String getAdvisorId() {
		return advisorId;
	}

	public void setAdvisorId(String advisorId) {
		this.advisorId = advisorId;
	}

	public BasicProfile getBasicProfile() {
		return basicProfile;
	}

	public void setBasicProfile(BasicProfile basicProfile) {
		this.basicProfile = basicProfile;
	}

	/**
	 * Returns the list held by this object, not a copy, so changes made through it alter this
	 * model.
	 */
	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	public List<Education> getEducations() {
		return educations;
	}

	public void setEducations(List<Education> educations) {
		this.educations = educations;
	}

	public List<TutoringService> getTutoringServices() {
		return tutoringServices;
	}

	public void setTutoringServices(List<TutoringService> tutoringServices) {
		this.tutoringServices = tutoringServices;
	}

	public ServiceSummary getServiceSummary() {
		return serviceSummary;
	}

	public void setServiceSummary(ServiceSummary serviceSummary) {
		this.serviceSummary = serviceSummary;
	}

	public String getDailyphoto() {
		return dailyphoto;
	}

	public void setDailyphoto(String dailyphoto) {
		this.dailyphoto = dailyphoto;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}
	
}
