/*
 * Builds and checks an arithmetic captcha. sendValidateCode picks two random operands and an
 * operator, and spells the question in Chinese numerals followed by "等于". It then renders that
 * text as a noisy JPEG with rotated characters into the response. Only after the write succeeds
 * does it store the numeric answer in the session. checkValidateCode reads and removes that stored
 * answer, so each answer can be checked once. All randomness comes from the one shared static
 * Random.
 */
package com.sx.common.utils;

import com.sx.utility.StringTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 验证码处理类
 */
public class ValidateCode {
	// 图片宽度权重
	private final static int WIDTH_WEIGHTS = 21;
	// 图片高度
	private final static int HEIGHT = 30;
	//会话KEY
	private final static String VALIDATE_CODE_KEY = "VALIDATE_#CODE_#SESSION_#KEY";
	/**
	 * One '*' among four '+', so addition is chosen about four times in five.
	 */
	private static char[] CALCS = { '*', '+', '+', '+', '+' };
	private static Random r = new Random();
	
	private static Color getRandColor(int fc, int bc) {// 给定范围获得随机颜色
		if (fc > 255) {
			fc = 255;
		}
		if (bc > 255) {
			bc = 255;
		}
		// nextInt needs bc greater than fc, so each channel falls in [fc, bc); for example, (200,
		// 250) yields 200 to 249.
		int red = r.nextInt(bc - fc) + fc;
		int green = r.nextInt(bc - fc) + fc;
		int blue = r.nextInt(bc - fc) + fc;
		return new Color(red, green, blue);
	}

	/**
	 * Image width grows by WIDTH_WEIGHTS pixels per character of the question text.
	 */
	private static boolean sendVerifyImage(HttpServletResponse response, String code) throws Exception {
		// 在内存中创建图象
		int width = WIDTH_WEIGHTS * code.length();
		BufferedImage image = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_INT_RGB);
		// 获取图形上下文
		Graphics g = image.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		Font mFont = new Font("仿宋", Font.BOLD | Font.ITALIC, 25);
		g.setFont(mFont);
		g.setColor(getRandColor(200, 250));
		g.fillRect(0, 0, width, HEIGHT);
		// 绘制边框
		g.setColor(getRandColor(180, 200));
		g.drawRect(0, 0, width - 1, HEIGHT - 1);
		// 3.绘制干扰线
		for (int i = 0; i < 200; i++) {
			int x = r.nextInt(width - 1);
			int y = r.nextInt(HEIGHT - 1);
			// Line end points start at x 10 and y 4, which needs a width above 10.
			int x1 = r.nextInt(width - 10) + 10;
			int y1 = r.nextInt(HEIGHT - 4) + 4;
			g.setColor(getRandColor(180, 200));
			g.drawLine(x, y, x1, y1);
		}

		// 3.2添加噪点
		for (int i = 0; i < 300; i++) {
			int x = r.nextInt(width);
			int y = r.nextInt(HEIGHT);
			g.setColor(getRandColor(150, 180));
			g.drawRect(x, y, 0, 0);
		}

		// 4.随机产生的验证码
		String charText = "";
		for (int i = 0; i < code.length(); i++) {
			charText = String.valueOf(code.charAt(i));
			//判断角度
			boolean flip = r.nextBoolean();
			String sign = flip ? "" : "-";
			// Gives an angle from -14 to 14 degrees; when the sign is "-" and the number is 0,
			// "-0" parses as 0.
			int angle =Integer.parseInt( sign + r.nextInt(15));
			// 4.1生产随机颜色，让每个字符的颜色都不相同
			g.setColor(getRandColor(20, 130));
			// 4.3 设置扭曲效果，旋转指定的角度
			AffineTransform tr = new AffineTransform();
			// setTransform replaces the transform on each pass, so rotations do not build up from
			// one character to the next.
			tr.rotate(angle * 3.14 / 180, 15*i+6, flip?2:0);
			g2d.setTransform(tr);
			// 向图象写一个字符。第一个参数就是字符串内容。第二个第三个参数就是x,y的坐标。
			g.drawString(charText, 18 * i + 10, 23);
		}
		// 5.释放资源
		g.dispose();
		// 将上面的图片写入到响应的输出流中。
		try {
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			// Returns true only after the JPEG is written; a failed write returns false and leaves
			// no answer in the session.
			ImageIO.write(image, "JPEG", response.getOutputStream());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 验证验证码，用完成删除本身
	 * @param request
	 * @param validateCode 页面输入
	 * @return -1 = 未传入 0=验证错误 1=验证成功 -2未生成验证码
	 */
	public static int checkValidateCode(HttpServletRequest request,String validateCode) {
		if (StringTools.isEmpty(StringTools.toTrim(validateCode))) {
			return -1;
		}
		String sessionCode = (String)request.getSession().getAttribute(VALIDATE_CODE_KEY);
		// The answer is removed before comparing, so a wrong guess also uses up the code.
		request.getSession().removeAttribute(VALIDATE_CODE_KEY);
		if (StringTools.isEmpty(sessionCode)) {
			return -2;
		} else 
			if (sessionCode.equals(validateCode)) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * 服务器端发送验证码
	 * @param request
	 * @param response
	 * @throws Exception 
	 */
	public static void sendValidateCode(HttpServletRequest request,HttpServletResponse response) throws Exception{
		// Clearing the old answer first means a failed image write leaves no stale answer behind.
		request.getSession().removeAttribute(VALIDATE_CODE_KEY);
		//随机选取运算符
		char calc = CALCS[r.nextInt(CALCS.length)];
		int param1 = r.nextInt(50);
		// For a product with param1 above 10, param2 is kept to 0 to 9, so the answer never
		// exceeds 49 times 9, which is 441.
		int param2 = calc=='*'&&param1>10?r.nextInt(10):r.nextInt(50);
		StringBuffer sb = new StringBuffer();
		sb.append(toChinese(param1));
		String calcStr = calc == '+' ? ("加" + (r.nextBoolean() ? "上" : "")) : ("乘" + (r.nextBoolean() ? "以" : ""));
		sb.append(calcStr );
		sb.append(toChinese(param2));
		sb.append("等于");
		//发送
		boolean sendFlag = sendVerifyImage(response, sb.toString());
		if (sendFlag) {
			//保存返回值
			int returnIntValue = 0;
			switch (calc) {
				case '+' : {
					returnIntValue = param1 + param2;
					break;
				}
				case '*' : {
					returnIntValue = param1 * param2;
					break;
				}
				default: returnIntValue = r.nextInt(99999);
			}
			String returnValue = String.valueOf(returnIntValue);
			request.getSession().setAttribute(VALIDATE_CODE_KEY, returnValue);
		}
	}
	
	/**
	 * Writes the decimal digits as Chinese numerals, adding a unit after each nonzero digit except
	 * the last. For 40 this gives "四十零", which becomes "四十"; 10 gives "一十零", which becomes "十"; 0
	 * stays "零".
	 */
	private static String toChinese(int number){
		String str = String.valueOf(number);
        String[] s1 = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        String[] s2 = { "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千" };

        String result = "";
        int n = str.length();
        for (int i = 0; i < n; i++) {
            int num = str.charAt(i) - '0';
            if (i != n - 1 && num != 0) {
                // For a two-digit number, i = 0 maps to s2[0], which is "十".
                result += s1[num] + s2[n - 2 - i];
            } else {
                result += s1[num];
            }
        }
        while(result.endsWith("零")&&!"零".equals(result)){
        	result = result.substring(0,result.length()-1);
        }
        // Drops the leading "一", so 12 reads "十二" rather than "一十二".
        if(result.startsWith("一十")){
        	result = result.substring(1, result.length());
        }
        return result;
	}
	
	public static void main(String[] args) throws Exception {
	}
}
