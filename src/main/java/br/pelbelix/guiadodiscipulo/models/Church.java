/*
 * Holds a church's city, address and schedule as strings. They are set once in the constructor and
 * only read back through getters.
 */
package br.pelbelix.guiadodiscipulo.models;

import android.support.annotation.NonNull;

import org.jetbrains.annotations.Contract;

public final class Church {

    @NonNull
    private String city;
    @NonNull
    private String address;
    @NonNull
    private String schedule;

    public Church(@NonNull String city, @NonNull String address, @NonNull String schedule) {

        this.city = city;
        this.address = address;
        this.schedule = schedule;
    }

    @Contract(pure = true)
    @NonNull
    public String getCity() {

        return this.city;
    }

    @Contract(pure = true)
    @NonNull
    public String getAddress() {

        return this.address;
    }

    @Contract(pure = true)
    @NonNull
    public String getSchedule() {

        return this.schedule;
    }
}
