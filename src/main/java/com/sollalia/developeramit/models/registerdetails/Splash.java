/*
 * Describes one splash message sent in the splash list of RegisterDetails: heading, message,
 * button text and link, colors, background image, a display time and several visibility flags. All
 * values come from Gson and are exposed through getters. The visibility fields are strings, so
 * their meaning depends on how callers compare them.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Splash {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A primitive int, so a missing time key yields 0; the unit is not fixed here.
     */
    @Expose
    @SerializedName("time")
    private int time;
    @Expose
    @SerializedName("background_image_url")
    private String backgroundImageUrl;
    @Expose
    @SerializedName("button_text")
    private String button_text;
    @Expose
    @SerializedName("button_link")
    private String buttonLink;
    /**
     * Colors are kept as raw strings, and any parsing into a color value happens in the code that
     * reads them.
     */
    @Expose
    @SerializedName("heading_color")
    private String heading_color;
    @Expose
    @SerializedName("message_color")
    private String message_color;
    @Expose
    @SerializedName("background_color")
    private String background_color;
    @Expose
    @SerializedName("visibility")
    private String visibility;
    @Expose
    @SerializedName("button_visibility")
    private String buttonVisibility;
    @Expose
    @SerializedName("background_image_visibility")
    private String backgroundImageVisibility;
    @Expose
    @SerializedName("heading_visibility")
    private String headingVisibility;
    @Expose
    @SerializedName("message_visibility")
    private String messageVisibility;
    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives, such as a string or a nested
     * map, and getCreatedAt hands it back untyped; updatedAt has no getter.
     */
    @Expose
    @SerializedName("created_at")
    private Object createdAt;
    @Expose
    @SerializedName("updated_at")
    private Object updatedAt;


    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getBackgroundImageVisibility() {
        return backgroundImageVisibility;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public String getButtonVisibility() {
        return buttonVisibility;
    }

    public String getButton_text() {
        return button_text;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public String getHeading() {
        return heading;
    }

    public String getHeadingVisibility() {
        return headingVisibility;
    }

    public String getHeading_color() {
        return heading_color;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageVisibility() {
        return messageVisibility;
    }

    public String getMessage_color() {
        return message_color;
    }

    public int getTime() {
        return time;
    }

    public String getVisibility() {
        return visibility;
    }
}
