/*
 * Runs register, login, a wrong-password login, logout and password reset against the local
 * backend through RegisterClass. Every callback puts its success flag and result into a one-slot
 * queue and next() takes it out, so each answer is checked before the next call.
 */
package com.garletra.limefull.RegisterFolder;

import com.garletra.limefull.BackendRule;
import com.garletra.limefull.Preferences.SharedPrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterClassTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * With capacity 1, add throws IllegalStateException if a second answer arrives before next()
     * took the first.
     */
    private final BlockingQueue<List<Object>> answers = new ArrayBlockingQueue<>(1);

    private void answer(boolean success, String result) {
        answers.add(Arrays.<Object>asList(success, result));
    }

    /**
     * Waits up to ten seconds; poll returns null on timeout, which fails with "no callback".
     */
    private List<Object> next() throws InterruptedException {
        List<Object> answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", answer);
        return answer;
    }

    @Test
    public void registerLoginLogoutAndResetGetTheServiceAnswers() throws Exception {
        RegisterClass.connectRegister(this::answer, "viewer@example.org", "secret1");
        assertEquals(true, next().get(0));

        RegisterClass.connectLogin(this::answer, "viewer@example.org", "secret1");
        List<Object> login = next();
        assertEquals(true, login.get(0));
        assertNotNull(login.get(1));

        RegisterClass.connectLogin(this::answer, "viewer@example.org", "wrong1");
        assertEquals(Arrays.<Object>asList(false, "Неверный e-mail или пароль"), next());

        // Logout needs the token from the successful login stored first; its callback carries only
        // the flag, so the result is null.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userToken((String) login.get(1));
        RegisterClass.connectOutPut(success -> answer(success, null));
        assertEquals(true, next().get(0));

        RegisterClass.connectForget(this::answer, "nobody@example.org");
        assertEquals(Arrays.<Object>asList(false, "Пользователь с таким e-mail не найден"), next());
    }
}
