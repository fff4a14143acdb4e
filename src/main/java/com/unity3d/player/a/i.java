package com.unity3d.player.a;

/**
 * The policy that decides about access from the licensing service's answers.
 */
public interface i {

    /**
     * Takes one answer; -1 stands for a failed or missing answer.
     */
    void a(int responseCode, String rawData);

    /**
     * Whether access is allowed.
     */
    boolean a();
}
