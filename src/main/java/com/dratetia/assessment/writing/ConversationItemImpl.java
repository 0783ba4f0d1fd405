/*
 * Implements a conversation entry whose identity is its id, compared without regard to case.
 * Factory methods build a local draft, a top-level item, or a reply carrying a parent id. Replies
 * are added and read under the item's lock and come back as the internal list itself. Parceling
 * writes the fields and the reply list in a fixed order that the Parcel constructor reads back,
 * rebuilding each reply as a ConversationItemImpl.
 */
package com.dratetia.assessment.writing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ConversationItemImpl implements ConversationItem, Parcelable
{
    private String authorName;
    private String content;
    /**
     * Created on the first addReply, so getReplies returns null until a reply has been added.
     */
    private List< ConversationItem > replies;
    private String id;
    private String parentId;
    private long timestamp;

    public ConversationItemImpl()
    {

    }

    public static ConversationItem createLocal( String content )
    {
        // Null or empty content gives null instead of an item.
        if ( TextUtils.isEmpty( content ) )
            return null;

        ConversationItemImpl localItem = new ConversationItemImpl();
        // The id is "tmp_" plus the current millisecond count, so two drafts made in the same
        // millisecond get the same id and compare equal; the timestamp comes from a separate clock
        // read and can differ from the number in the id.
        localItem.authorName = "Me";
        localItem.timestamp = System.currentTimeMillis();
        localItem.content = content;
        localItem.id = "tmp_" + System.currentTimeMillis();

        return localItem;
    }

    public static ConversationItem create( String id, String authorName, String content, long timestamp )
    {
        ConversationItemImpl localItem = new ConversationItemImpl();
        localItem.id = id;
        localItem.authorName = authorName;
        localItem.timestamp = timestamp;
        localItem.content = content;

        return localItem;
    }

    public static ConversationItem createWithParent( String id, String authorName, String parentId, String content, long timestamp )
    {
        ConversationItemImpl localItem = new ConversationItemImpl();
        localItem.id = id;
        localItem.authorName = authorName;
        localItem.parentId = parentId;
        localItem.timestamp = timestamp;
        localItem.content = content;
        return localItem;
    }

    @Override
    public synchronized void addReply( ConversationItem reply )
    {
        // A null reply is ignored and does not create the list.
        if ( reply == null )
            return;
        if ( replies == null )
            replies = new LinkedList<>();

        replies.add( reply );
    }

    @Override
    public synchronized List< ConversationItem > getReplies()
    {
        // Returns the list itself, not a copy, so changes to it made by callers show up in this
        // item.
        return replies;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals( Object obj )
    {
        // Ids are compared ignoring case, so "Ab" and "aB" identify the same item.
        if ( obj == this )
            return true;
        else if ( ! ( obj instanceof ConversationItemImpl ) )
            return false;
        else
            return id.equalsIgnoreCase( ( (ConversationItemImpl) obj ).getId() );
    }

    @Override
    public String getAuthorName()
    {
        return authorName;
    }

    @Override
    public String getContent()
    {
        return content;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public int hashCode()
    {
        // The hash covers only the id, folded per character the same way equals ignores case.
        int h = 0;
        if ( id != null )
            for ( int i = 0; i < id.length(); i++ )
                h = 31 * h + Character.toLowerCase( Character.toUpperCase( id.charAt( i ) ) );
        return h;
    }

    @Override
    public synchronized int getReplyCount()
    {
        // Reports 0 while the list has not been created.
        return ( replies != null ) ? replies.size() : 0;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Formats with the default locale, which affects how the timestamp digits are rendered.
        return String.format( Locale.getDefault(), "ConversationItem { %s, %s, %d }", id, authorName, timestamp );
    }

    @Override
    public String getParentId()
    {
        return parentId;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // The write order (id, author, parent id, content, timestamp, replies) must match the read
        // order in the Parcel constructor.
        dest.writeString( id );
        dest.writeString( authorName );
        dest.writeString( parentId );
        dest.writeString( content );
        dest.writeLong( timestamp );
        dest.writeTypedList( replies );
    }

    /**
     * Used only to read nested replies, so every reply, whatever class it had before parceling,
     * comes back as a ConversationItemImpl.
     */
    private static final Parcelable.Creator< ConversationItem > conversationItemCreator = new Parcelable.Creator< ConversationItem >()
    {
        @Override
        public ConversationItem createFromParcel( Parcel source )
        {
            return new ConversationItemImpl( source );
        }

        @Override
        public ConversationItem[] newArray( int size )
        {
            return new ConversationItem[size];
        }
    };

    public ConversationItemImpl( Parcel in )
    {
        id = in.readString();
        authorName = in.readString();
        parentId = in.readString();
        content = in.readString();
        timestamp = in.readLong();
        // createTypedArrayList builds an ArrayList, so after unparceling the replies are no longer
        // the LinkedList that addReply creates.
        replies = in.createTypedArrayList( conversationItemCreator );
    }

    /**
     * The public CREATOR is what Android uses to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator< ConversationItemImpl > CREATOR = new Parcelable.Creator< ConversationItemImpl >()
    {
        @Override
        public ConversationItemImpl createFromParcel( Parcel source )
        {
            return new ConversationItemImpl( source );
        }

        @Override
        public ConversationItemImpl[] newArray( int size )
        {
            return new ConversationItemImpl[size];
        }
    };
}
