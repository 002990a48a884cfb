package com.garletra.limefull.archComponents;

/**
 * A value loaded by a repository together with the state of its loading.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS,
        ERROR
    }

    public final Status status;
    public final T data;

    public Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> error(T data) {
        return new Resource<>(Status.ERROR, data);
    }
}
