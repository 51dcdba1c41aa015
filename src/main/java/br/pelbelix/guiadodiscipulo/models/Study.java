/*
 * Names a study by its part and study IDs and carries its title. Serializable lets
 * MainListViewFragment pass a Study to DetailActivity inside an Intent extra.
 */
package br.pelbelix.guiadodiscipulo.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;

/**
 * A model for studies, identified by their part and study IDs and carrying a title.
 */
@SuppressWarnings("unused")
public final class Study implements Serializable {

    /**
     * The boxed Integer and String field types are themselves Serializable, which the whole object
     * needs for Intent extras.
     */
    @NonNull
    private Integer partId;
    @NonNull
    private Integer studyId;
    @NonNull
    private String title;

    public Study(@NonNull Integer partId, @NonNull Integer studyId, @NonNull String title) {

        this.partId = partId;
        this.studyId = studyId;
        this.title = title;
    }

    @Contract(pure = true)
    @NonNull
    public Integer getPartId() {

        return this.partId;
    }

    @Contract(pure = true)
    @NonNull
    public Integer getStudyId() {

        return this.studyId;
    }

    @Contract(pure = true)
    @NonNull
    public String getTitle() {

        return this.title;
    }
}
