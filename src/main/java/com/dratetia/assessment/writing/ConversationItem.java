/*
 * Contract for one parcelable conversation entry: its author, content, id, timestamp, optional
 * parent id, and its nested replies with their count.
 */
package com.dratetia.assessment.writing;

import android.os.Parcelable;

import java.util.List;

public interface ConversationItem extends Parcelable
{

    /**
     * addReply
     * @param reply the reply to add
     */
    void addReply( ConversationItem reply );

    List<ConversationItem> getReplies();

    String getAuthorName();

    String getContent();

    String getId();

    long getTimestamp();

    int getReplyCount();

    String getParentId();
}
