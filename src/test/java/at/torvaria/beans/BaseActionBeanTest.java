/*
 * Drives the shared BaseActionBean through TestProductActionBean in the mock web app. It covers
 * how the request host picks the product and its database, and how DataSourceWrapper hands out
 * connections of the current data source. It also covers the request helpers reading parameters,
 * siteId being required, a JWT in the jwt parameter becoming a SimpleJwtUser, and the conversion
 * of date parameters. ProductInformationPool keeps the current data source between calls, so every
 * test resets it afterwards to stop later tests from running on the previous test's database.
 */
package at.torvaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import at.torvaria.TestWebApp;
import at.torvaria.datasource.DataSourceWrapper;
import at.torvaria.datasource.ProductInformationPool;
import at.torvaria.model.SimpleJwtUser;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import net.sourceforge.stripes.mock.MockRoundtrip;

import org.junit.After;
import org.junit.Test;

public class BaseActionBeanTest {

	@After
	public void resetDataSource() {
		ProductInformationPool.setCurrentDataSource(null);
	}

	/**
	 * params come as name and value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
	 * The server name decides which product configuration the request gets.
	 */
	private static TestProductActionBean execute(String host, String... params) throws Exception {
		MockRoundtrip trip = new MockRoundtrip(TestWebApp.context(), TestProductActionBean.class);
		trip.getRequest().setServerName(host);
		for (int i = 0; i < params.length; i += 2) {
			trip.setParameter(params[i], params[i + 1]);
		}
		trip.execute();
		return trip.getActionBean(TestProductActionBean.class);
	}

	private static String catalogOfCurrentConnection() throws Exception {
		// The catalog name shows which database the pool handed out.
		try (Connection connection = TestWebApp.bean(DataSourceWrapper.class).getConnection()) {
			return connection.getCatalog();
		}
	}

	@Test
	public void requestHostSelectsProductDatabase() throws Exception {
		execute("127.0.0.1", "siteId", "1");
		assertEquals("torvaria_b", ProductInformationPool.getCurrentDatasource());
		assertEquals("productb", ProductInformationPool.getCurrentProductName());
		assertEquals("torvaria_b", catalogOfCurrentConnection());

		execute("localhost", "siteId", "1");
		assertEquals("producta", ProductInformationPool.getCurrentProductName());
		assertEquals("torvaria_a", catalogOfCurrentConnection());
	}

	@Test
	public void dataSourceWrapperFallsBackToDefaultAndRefusesUnknownNames() throws Exception {
		ProductInformationPool.setCurrentDataSource(null);
		// With no current data source, the wrapper falls back to torvaria_a.
		assertEquals("torvaria_a", catalogOfCurrentConnection());

		ProductInformationPool.setCurrentDataSource("unknown");
		// An unknown name is refused with SQLException, with no fallback.
		assertThrows(SQLException.class, BaseActionBeanTest::catalogOfCurrentConnection);
	}

	@Test
	public void requestHelpersReadTheParameters() throws Exception {
		MockRoundtrip trip = new MockRoundtrip(TestWebApp.context(), TestProductActionBean.class);
		trip.setParameter("siteId", "3");
		trip.setParameter("id", "42");
		trip.setParameter("name", "Anna");
		trip.setParameter("flag", "true");
		// update with an empty value still counts as an action for isAction("save,update").
		trip.setParameter("update", "");
		trip.execute();

		// The exact string relies on the insertion order of the bean's map. id 42 comes back both
		// as int and as long, and "true" becomes the boolean true.
		assertEquals("{\"id\":\"42\",\"longId\":\"42\",\"name\":\"Anna\",\"flag\":\"true\",\"param\":\"Anna\",\"action\":\"true\"}",
				trip.getOutputString());
		assertEquals("{\"success\":\"done\"}", new BaseActionBean().getJson("done"));
		// A plain string is wrapped under the key success, and an empty map gives {}.
		assertEquals("{}", new BaseActionBean().getJson(Collections.<String, String> emptyMap()));
	}

	@Test
	public void missingOrInvalidSiteIdEndsInException() throws Exception {
		Exception missing = assertThrows(Exception.class, () -> execute("localhost"));
		// The bean's exception arrives wrapped, so the message is searched along the whole cause
		// chain.
		assertTrue(causes(missing), causes(missing).contains("siteId is mandatory"));

		// "abc" is not a number, so converting siteId records a validation error.
		Exception invalid = assertThrows(Exception.class, () -> execute("localhost", "siteId", "abc"));
		assertTrue(causes(invalid), causes(invalid).contains("validationError"));
	}

	private static String causes(Throwable e) {
		StringBuilder sb = new StringBuilder();
		// Follows getCause until null. A missing message is appended as "null".
		for (Throwable t = e; t != null; t = t.getCause()) {
			sb.append(t.getMessage()).append("; ");
		}
		return sb.toString();
	}

	@Test
	public void userFromJwtClaims() throws Exception {
		JWTClaimsSet claims = new JWTClaimsSet();
		claims.setCustomClaim("firstname", "Anna");
		claims.setCustomClaim("lastname", "Berger");
		claims.setCustomClaim("userId", 7L);
		claims.setCustomClaim("mandatorId", "m1");
		// permissions is a JSON string that maps a product name to a key, and the key to a list of
		// numbers.
		claims.setCustomClaim("permissions", "{\"producta\":{\"0\":[0,3]},\"productb\":{\"1\":[2]}}");
		SignedJWT token = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
		// The token has to be signed with the key the app verifies with, as the case with another
		// key further down shows.
		token.sign(new MACSigner("0123456789abcdef0123456789abcdef"));

		SimpleJwtUser user = execute("localhost", "siteId", "1", "jwt", token.serialize()).getUserFromJwt();

		assertEquals("Anna", user.getFirstname());
		assertEquals("Berger", user.getLastname());
		// userId goes in as a Long and comes out as an Integer.
		assertEquals(Integer.valueOf(7), user.getId());
		assertEquals("m1", user.getMandatorId());
		assertEquals(Arrays.asList(2), user.getPermissions().get("productb").get(1));
		// These claims make the user admin for producta only, and the no-argument isAdmin() is
		// true as well.
		assertTrue(user.isAdmin("producta"));
		assertFalse(user.isAdmin("productb"));
		assertTrue(user.isAdmin());

		// Without a jwt parameter the user is null. A malformed token or a token signed with
		// another key makes getUserFromJwt throw.
		assertNull(execute("localhost", "siteId", "1").getUserFromJwt());
		TestProductActionBean malformed = execute("localhost", "siteId", "1", "jwt", "not.a-token");
		assertThrows(Exception.class, malformed::getUserFromJwt);

		SignedJWT otherKey = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
		otherKey.sign(new MACSigner("fedcba9876543210fedcba9876543210"));
		TestProductActionBean forged = execute("localhost", "siteId", "1", "jwt", otherKey.serialize());
		assertThrows(Exception.class, forged::getUserFromJwt);
	}

	@Test
	public void dateParametersGoThroughDateTimeConverter() throws Exception {
		// A value of digits only is read as epoch milliseconds. A "yyyy-MM-dd HH:mm" string is
		// parsed in the JVM's default time zone, like the expected value.
		assertEquals(new Date(1700000000000L), execute("localhost", "siteId", "1", "date", "1700000000000").getDate());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 18:30"),
				execute("localhost", "siteId", "1", "date", "2026-12-10 18:30").getDate());

		// "tomorrow" fits neither form, so it ends in a validation error.
		Exception invalid = assertThrows(Exception.class, () -> execute("localhost", "siteId", "1", "date", "tomorrow"));
		assertTrue(causes(invalid), causes(invalid).contains("validationError"));
	}
}
