/*
 * Holds one user comment keyed by its part, study and item numbers. UserCommentDatabaseAccess uses
 * these three keys as the WHERE arguments for update and delete, so a UserComment always addresses
 * the row with the same keys.
 */
package br.pelbelix.guiadodiscipulo.models;

import android.support.annotation.NonNull;

import org.jetbrains.annotations.Contract;

/**
 * A model for comments that are and will be saved into the database.
 */
@SuppressWarnings("unused")
public final class UserComment {

    @NonNull
    private Integer part;
    @NonNull
    private Integer study;
    @NonNull
    private Integer item;
    @NonNull
    private String text;

    /**
     * Constructor made specifically for database objects.
     */
    public UserComment(@NonNull Integer part, @NonNull Integer study, @NonNull Integer item, @NonNull String text) {

        this.part = part;
        this.study = study;
        this.item = item;
        this.text = text;
    }

    @Contract(pure = true)
    @NonNull
    public Integer getPart() {

        return this.part;
    }

    @Contract(pure = true)
    @NonNull
    public Integer getStudy() {

        return this.study;
    }

    @Contract(pure = true)
    @NonNull
    public Integer getItem() {

        return this.item;
    }

    @NonNull
    @Contract(pure = true)
    public String getText() {

        return this.text;
    }

    /**
     * Text is the only field with a setter. The keys stay fixed, so updateComment writes the new
     * text to the comment's original row.
     */
    public void setText(@NonNull String text) {

        this.text = text;
    }
}
