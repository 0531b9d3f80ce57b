/*
 * A row in the HashtagSet table that also travels between components as a Parcelable. It keeps its
 * tags, title and usage counters as plain fields that Room and the Parcel code read and write. A
 * Builder puts it together from single tags. equals and hashCode compare every stored field, the
 * row key included.
 */
package io.meltelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;
import java.util.UUID;

/**
 * A saved set of hashtags. dbId is the row key (0 until inserted); id is the set's own uid.
 * hashtags holds the tags as one space-separated text.
 */
@Entity(tableName = "HashtagSet")
public class HashtagSet implements Parcelable {

    /**
     * autoGenerate makes Room assign this key on insert when it is 0; until then, two unsaved sets
     * differ only by their other fields.
     */
    @PrimaryKey(autoGenerate = true)
    private long dbId;

    /**
     * Every instance made with the no-arg constructor draws a fresh random UUID; Room rows and
     * Parcel reads replace it with the stored value.
     */
    private String id = UUID.randomUUID().toString();

    private String title = "";

    private String hashtags = "";

    private int usedTimes;

    private long lastUsedTime;

    public HashtagSet() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * silently shifts values between fields.
     */
    protected HashtagSet(Parcel in) {
        dbId = in.readLong();
        id = in.readString();
        title = in.readString();
        hashtags = in.readString();
        usedTimes = in.readInt();
        lastUsedTime = in.readLong();
    }

    public static final Creator<HashtagSet> CREATOR = new Creator<HashtagSet>() {
        @Override
        public HashtagSet createFromParcel(Parcel in) {
            return new HashtagSet(in);
        }

        @Override
        public HashtagSet[] newArray(int size) {
            return new HashtagSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dbId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(hashtags);
        dest.writeInt(usedTimes);
        dest.writeLong(lastUsedTime);
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HashtagSet)) return false;
        HashtagSet that = (HashtagSet) o;
        // Because dbId and the usage counters take part, one set compares unequal to itself after
        // insertion or after a use updates usedTimes or lastUsedTime.
        return dbId == that.dbId
                && usedTimes == that.usedTimes
                && lastUsedTime == that.lastUsedTime
                && Objects.equals(id, that.id)
                && Objects.equals(title, that.title)
                && Objects.equals(hashtags, that.hashtags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dbId, id, title, hashtags, usedTimes, lastUsedTime);
    }

    public static class Builder {
        /**
         * Collects the tags as the final space-separated text; nothing else on the set is filled
         * by the builder.
         */
        private final StringBuilder tags = new StringBuilder();

        public Builder addTag(String tag) {
            // A space is added only between tags. For example, adding "#a" then "#b" yields "#a
            // #b". An empty first tag leaves the buffer empty, so no space goes before the next
            // tag.
            if (tags.length() > 0) tags.append(' ');
            tags.append(tag);
            return this;
        }

        public HashtagSet build() {
            // The built set keeps its defaults: a new random id, an empty title, zero counters and
            // dbId 0, so it is treated as a new row.
            HashtagSet hashtagSet = new HashtagSet();
            hashtagSet.setHashtags(tags.toString());
            return hashtagSet;
        }
    }
}
