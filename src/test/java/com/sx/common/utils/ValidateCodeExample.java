/*
 * Runs an embedded Jetty server that maps /code and /check to one servlet, which branches on the
 * servlet path: /code streams a ValidateCode image, and the other path prints the integer check
 * result for the "code" query parameter as plain text.
 */
package com.sx.common.utils;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 示例：嵌入式Jetty上的验证码服务
 * GET /code 发送验证码图片，GET /check?code=N 返回验证结果
 */
public class ValidateCodeExample extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("/code".equals(request.getServletPath())) {
			try {
				ValidateCode.sendValidateCode(request, response);
			} catch (Exception e) {
				// doGet may throw only IOException, so any other failure while sending is wrapped.
				throw new IOException(e);
			}
		} else {
			response.setContentType("text/plain");
			response.getWriter().println(ValidateCode.checkValidateCode(request, request.getParameter("code")));
		}
	}

	/**
	 * 启动服务
	 * @param args 端口，默认8080
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		// Sessions must be on so that /check can read the answer that /code kept for the same
		// client.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(ValidateCodeExample.class, "/code");
		context.addServlet(ValidateCodeExample.class, "/check");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
