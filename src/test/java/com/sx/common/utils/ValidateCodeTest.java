/*
 * Tests ValidateCode through one shared mock request, whose session carries the stored answer
 * between calls. Sending must draw a 30-pixel-high image, set no-cache headers and keep a numeric
 * answer. Checking is expected to return -2 when no answer is stored, -1 for blank input, 0 for a
 * wrong answer and 1 for a right one. The private number-to-Chinese helper is reached through
 * reflection.
 */
package com.sx.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 验证码处理类测试
 */
public class ValidateCodeTest {
	/**
	 * Must match the session key that ValidateCode writes, or send returns null.
	 */
	private final static String VALIDATE_CODE_KEY = "VALIDATE_#CODE_#SESSION_#KEY";

	private MockHttpServletRequest request = new MockHttpServletRequest();

	private String send(MockHttpServletResponse response) throws Exception {
		ValidateCode.sendValidateCode(request, response);
		return (String) request.getSession().getAttribute(VALIDATE_CODE_KEY);
	}

	@Test
	public void sendDrawsImageAndKeepsAnswer() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertTrue(send(response).matches("\\d+"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(30, image.getHeight());
		assertEquals("No-cache", response.getHeader("Pragma"));
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		assertEquals(0, response.getDateHeader("Expires"));
	}

	@Test
	public void checkServesAnswerOnce() throws Exception {
		assertEquals(-2, ValidateCode.checkValidateCode(request, "1"));
		String answer = send(new MockHttpServletResponse());
		assertEquals(-1, ValidateCode.checkValidateCode(request, " "));
		assertEquals(-1, ValidateCode.checkValidateCode(request, null));
		assertEquals(0, ValidateCode.checkValidateCode(request, answer + "1"));
		// The wrong guess just before this one already used up the stored answer, so even the
		// correct code now finds nothing stored.
		assertEquals(-2, ValidateCode.checkValidateCode(request, answer));
		answer = send(new MockHttpServletResponse());
		assertEquals(1, ValidateCode.checkValidateCode(request, answer));
		assertEquals(-2, ValidateCode.checkValidateCode(request, answer));
	}

	@Test
	public void toChineseWritesNumberWords() throws Exception {
		Method toChinese = ValidateCode.class.getDeclaredMethod("toChinese", int.class);
		// toChinese is private, so access must be opened before invoke, and the null target works
		// only because the method is static.
		toChinese.setAccessible(true);
		// Covers zero, a single digit, ten alone, a teen written without a leading one, and tens
		// with and without units.
		int[] numbers = { 0, 7, 10, 15, 20, 49 };
		String[] words = { "零", "七", "十", "十五", "二十", "四十九" };
		for (int i = 0; i < numbers.length; i++) {
			assertEquals(words[i], toChinese.invoke(null, numbers[i]));
		}
	}
}
