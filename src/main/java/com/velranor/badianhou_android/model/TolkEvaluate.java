/*
 * Turns a paged review response into this object. The response must have status SUCCESS; then its
 * result object supplies the counts, a list of ReviewData built one per element of the data array,
 * and three Link objects for next, previous and self. Any other status leaves every field null. A
 * JSON error partway through stops parsing and keeps whatever was filled before it.
 */
package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>FileName</b> TolkEvaluate
 */
public class TolkEvaluate {
    /**
     * The total, id and dataCount values are kept as strings exactly as read.
     */
    private String total;
    private String id;
    private String dataCount;
    private List<ReviewData> reviewDatas;
    private Link linkNext;
    private Link linkPrevious;
    private Link linkSelf;

    /**
     * Leaves every field null until the setters run.
     */
    public TolkEvaluate() {
        super();
    }

    public TolkEvaluate(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            String status = jo.getString("status");
            // The comparison is exact and case-sensitive; any other status skips parsing and
            // leaves the bean empty without an error.
            if ("SUCCESS".equals(status)) {
                JSONObject resultjo = jo.getJSONObject("result");
                this.total = resultjo.getString("total");
                this.id = resultjo.getString("id");
                this.dataCount = resultjo.getString("dataCount");
                // getJSONArray throws when data is missing, which sends control to the catch with
                // total, id and dataCount already set but reviewDatas still null.
                JSONArray reviewDatasja = resultjo.getJSONArray("data");
                if (reviewDatasja != null) {
                    this.reviewDatas = new ArrayList<>();
                    // Builds one ReviewData per array element in array order, so
                    // reviewDatas.get(i) matches element i of the response.
                    for (int i = 0; i < reviewDatasja.length(); ++i) {
                        ReviewData reviewData = new ReviewData();
                        // Each setter below looks up element i again and reads one string key; a
                        // missing key throws and drops the entry being built, while earlier
                        // entries stay in the list.
                        reviewData.setTutoringServiceId(reviewDatasja.getJSONObject(i)
                                .getString("tutoringServiceId"));
                        reviewData.setName(reviewDatasja.getJSONObject(i)
                                .getString("name"));
                        reviewData.setRaterId(reviewDatasja.getJSONObject(i)
                                .getString("raterId"));
                        reviewData.setRateeId(reviewDatasja.getJSONObject(i)
                                .getString("rateeId"));
                        reviewData.setRaterName(reviewDatasja.getJSONObject(i)
                                .getString("raterName"));

                        reviewData.setRaterAvatarUrl(reviewDatasja
                                .getJSONObject(i)
                                .getString("raterAvatarUrl"));
                        reviewData.setRating(reviewDatasja.getJSONObject(i)
                                .getString("rating"));
                        reviewData.setComments(reviewDatasja.getJSONObject(i)
                                .getString("comments"));
                        reviewData.setReviewedOn(reviewDatasja.getJSONObject(i)
                                .getString("reviewedOn"));
                        reviewDatas.add(reviewData);
                    }
                }
                // The Link is created before its JSON is read, so a missing linkNext key leaves an
                // empty Link here while linkPrevious and linkSelf stay null.
                this.linkNext = new Link();
                JSONObject linkNextjo = resultjo.getJSONObject("linkNext");
                if (linkNextjo != null) {
                    linkNext.setHref(linkNextjo.getString("href"));
                    linkNext.setRel(linkNextjo.getString("rel"));
                    linkNext.setTitle(linkNextjo.getString("title"));
                    linkNext.setType(linkNextjo.getString("type"));
                }
                // Reached only after linkNext has been read without error; the same pattern
                // follows for linkSelf.
                this.linkPrevious = new Link();
                JSONObject linkPreviousjo = resultjo.getJSONObject("linkPrevious");
                if (linkNextjo != null) {
                    linkPrevious.setHref(linkPreviousjo.getString("href"));
                    linkPrevious.setRel(linkPreviousjo.getString("rel"));
                    linkPrevious.setTitle(linkPreviousjo.getString("title"));
                    linkPrevious.setType(linkPreviousjo.getString("type"));
                }
                this.linkSelf = new Link();
                JSONObject linkSelfjo = resultjo.getJSONObject("linkSelf");
                if (linkNextjo != null) {
                    linkSelf.setHref(linkSelfjo.getString("href"));
                    linkSelf.setRel(linkSelfjo.getString("rel"));
                    linkSelf.setTitle(linkSelfjo.getString("title"));
                    linkSelf.setType(linkSelfjo.getString("type"));
                }
            }
        } catch (JSONException e) {
            // Only prints the trace; the constructor still returns normally with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, or null when the status was not SUCCESS or parsing failed
     * before the data array.
     */
    public List<ReviewData> getReviewDatas() {
        return reviewDatas;
    }

    public void setReviewDatas(List<ReviewData> reviewDatas) {
        this.reviewDatas = reviewDatas;
    }

    public String getDataCount() {
        return dataCount;
    }

    public void setDataCount(String dataCount) {
        this.dataCount = dataCount;
    }

    public Link getLinkNext() {
        return linkNext;
    }

    public void setLinkNext(Link linkNext) {
        this.linkNext = linkNext;
    }

    public Link getLinkPrevious() {
        return linkPrevious;
    }

    public void setLinkPrevious(Link linkPrevious) {
        this.linkPrevious = linkPrevious;
    }

    public Link getLinkSelf() {
        return linkSelf;
    }

    public void setLinkSelf(Link linkSelf) {
        this.linkSelf = linkSelf;
    }
}
