/*
 * Serves as the base for Stripes action beans. After Stripes resolves the bean, it matches the
 * request's server name against the comma-separated keys of the injected host configuration list.
 * It then stores the matching entry's database and product name in ProductInformationPool's
 * thread-locals, where DataSourceWrapper reads them to route connections. Validation demands a
 * siteId unless the bean was built with siteIdRequired false, and any validation error surfaces as
 * an exception. The bound JWT becomes a SimpleJwtUser only after its HMAC signature checks against
 * jwt.secret, and parameter helpers return null instead of failing.
 */
package at.torvaria.beans;

import at.torvaria.config.ProductHostConfigurationList;
import at.torvaria.config.ProductInformation;
import at.torvaria.datasource.ProductInformationPool;
import at.torvaria.model.SimpleJwtUser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.After;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.validation.ValidationErrorHandler;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class BaseActionBean implements ActionBean, ValidationErrorHandler
 {

	public static final String STATUS_OK = "{\"status\": \"OK\"}";
	private Log log = LogFactory.getLog (getClass ());
	/**
	 * Raw compact token, filled through setJwt, which Stripes can bind from a request parameter of
	 * the same name.
	 */
	private String jwt;

	// the key that the tokens are signed with (HMAC), setting -Djwt.secret=...
	@Value ("${jwt.secret:}")
	private String jwtSecret;

	/**
	 * Injected by Spring; its map keys are read as comma-separated host names, not site ids.
	 */
	@Autowired
	private ProductHostConfigurationList productHostConfigurationList;

	private ActionBeanContext context;

	private ObjectMapper om;

	/**
	 * Bound through setSiteId and checked only by validateSiteId.
	 */
	private Integer siteId;

	/**
	 * Starts true; only the one-argument constructor can turn the siteId check off.
	 */
	protected boolean siteIdRequired = true;


	public BaseActionBean (boolean siteIdRequired) {

		this.siteIdRequired = siteIdRequired;
	}

	public BaseActionBean () {
	}

	/**
	 * With siteIdRequired true and no siteId bound, this throws during Stripes validation, so the
	 * handler never runs; with false, a missing siteId passes.
	 */
	@ValidationMethod
	public void validateSiteId () throws Exception {

		if (this.siteIdRequired) {

			if (this.siteId == null) {

				throw new Exception ("siteId is mandatory");
			}
		}
	}


	public ActionBeanContext getContext () {

		return context;
	}


	/**
	 * Runs once Stripes has resolved the bean and set its context, so getContext() is usable here.
	 * Example: key "a.test,b.test" and host b.test gives two names; the second one matches, that
	 * configuration is applied and the method returns. A host starting with 192.168.0 matches the
	 * first name of whichever key is visited first. If nothing matches, one warning is logged per
	 * key and the thread-locals keep whatever this thread held before.
	 */
	@After (stages = LifecycleStage.ActionBeanResolution)
	private void getConfigByHostname () {

		String requestHost = getContext ().getRequest ().getServerName ();

		//check for every possible hostname; the first matching entry wins
		for (String configListKey : productHostConfigurationList.getConfigurations ().keySet ()) {

			log.info ("Got list key " + configListKey + " and hostname " + requestHost);

			// StringUtils.split drops empty tokens, so "a,,b" yields just a and b.
			String[] hostnames = StringUtils.split (configListKey, ",");

			for (String hostname : hostnames) {

				if (hostname.equals (requestHost) || requestHost.startsWith ("192.168.0")) {

					initMandatorConfiguration (null, productHostConfigurationList.getConfigurations ().get (configListKey));

					return;
				}

			}

			log.warn ("List key " + configListKey + " DIDN'T MATCH for host " + requestHost);
		}
	}

	/**
	 * Sets both thread-locals only when a database is configured; the siteId argument is not read.
	 * ProductInformationPool lower-cases the product name, so it must be non-null whenever
	 * database is set.
	 */
	private void initMandatorConfiguration (Integer siteId, ProductInformation curConf) {

		if (curConf.getDatabase () != null) {

			ProductInformationPool.setCurrentDataSource (curConf.getDatabase ());

			ProductInformationPool.setCurrentProductName (curConf.getProductName ());
		}
	}


	public void setContext (ActionBeanContext context) {

		this.context = context;
	}


	/**
	 * Recreates the logger if the field was ever left null.
	 */
	public Log getLog () {

		if (this.log == null) {

			this.log = LogFactory.getLog (getClass ());
		}

		return this.log;
	}


	public String getJwt () {

		return jwt;
	}

	/**
	 * Returns null when no token is bound. Otherwise the token is parsed and its HMAC is checked
	 * before any claim is read. Only ParseException is wrapped; signature failures, JOSEException
	 * and Jackson errors propagate as thrown. The userId claim must be present and held as a Long;
	 * it is narrowed to int.
	 */
	public SimpleJwtUser getUserFromJwt () throws Exception {

		SimpleJwtUser jwtUser = new SimpleJwtUser ();

		try {

			if (StringUtils.isNotEmpty (getJwt ())) {

				SignedJWT jwsObject = SignedJWT.parse (getJwt ());

				// An empty secret short-circuits to failure before a MACVerifier is built, so
				// unsigned configuration never accepts a token.
				if (StringUtils.isEmpty (jwtSecret) || !jwsObject.verify (new MACVerifier (jwtSecret))) {

					throw new Exception ("The signature of the JWT Token is not valid");
				}

				jwtUser.setFirstname ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("firstname"));

				jwtUser.setLastname ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("lastname"));

				jwtUser.setId ((int) ((long) jwsObject.getJWTClaimsSet ().getCustomClaim ("userId")));

				jwtUser.setMandatorId ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("mandatorId"));

				jwtUser.setSystemName ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("systemName"));

				jwtUser.setHirarchyNr ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("hirarchyNr"));

				jwtUser.setForeignId ((String) jwsObject.getJWTClaimsSet ().getCustomClaim ("foreignId"));

				// Permissions arrive as a JSON string; for example {"orders":{"3":[1,2]}} becomes
				// orders -> {3 -> [1,2]}, with the inner keys converted to Integer.
				String permissionString = jwsObject.getJWTClaimsSet ().getStringClaim ("permissions");

				if (StringUtils.isNotEmpty (permissionString)) {

					Map<String, Map<Integer, List<Integer>>> permissions = getObjectMapper ().readValue (permissionString, new TypeReference<Map<String, Map<Integer, List<Integer>>>> () {

					});

					jwtUser.setPermissions (permissions);
				}


			} else {

				return null;
			}
		} catch (ParseException e) {

			throw new Exception ("Error setting SimpleJwtUser from a JWT Token", e);
		}

		return jwtUser;
	}


	/**
	 * Built lazily and reused. With FAIL_ON_EMPTY_BEANS off, an object without properties
	 * serializes as {} instead of raising an error.
	 */
	public ObjectMapper getObjectMapper () {

		if (this.om == null) {

			this.om = new ObjectMapper ();

			om.configure (SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		}

		return om;
	}

	public void setJwt (String jwt) {

		this.jwt = jwt;
	}


	/**
	 * Stripes calls this when validation fails; throwing means no resolution is returned, so the
	 * request ends in an exception.
	 */
	public Resolution handleValidationErrors (ValidationErrors validationErrors) throws Exception {

		throw new Exception ("validationError");
	}


	/**
	 * For "save,delete", this is true if either parameter is present, even with an empty value,
	 * since getParameter then returns "" rather than null.
	 */
	public boolean isAction (String actionsSepComma) {

		for (String action : actionsSepComma.split (",")) {

			if (getContext ().getRequest ().getParameter (action) != null) {

				return true;
			}
		}

		return false;
	}

	/**
	 * A missing parameter makes Integer.valueOf throw, so it yields null; so does "1.5". "12"
	 * gives 12.
	 */
	protected Integer getId (String paramName) {

		try {

			return Integer.valueOf (getContext ().getRequest ().getParameter (paramName));
		}
		catch (RuntimeException e) {

			return null;
		}
	}

	protected String getString (String param) {

		try {

			return getContext ().getRequest ().getParameter (param);
		}
		catch (RuntimeException e) {

			return null;
		}
	}

	/**
	 * Boolean.valueOf(null) returns false, so a missing parameter gives FALSE, not null; only
	 * "true" in any case gives TRUE.
	 */
	protected Boolean getBoolean (String param) {

		try {

			return Boolean.valueOf (getContext ().getRequest ().getParameter (param));
		}
		catch (RuntimeException e) {

			return null;
		}
	}

	/**
	 * Same as getId but with long range, so "3000000000" parses here and not there.
	 */
	protected Long getLongId (String paramName) {

		try {

			return Long.valueOf (getContext ().getRequest ().getParameter (paramName));
		}
		catch (RuntimeException e) {

			return null;
		}
	}

	protected Object getParam (String paramName) {

		try {

			return getContext ().getRequest ().getParameter (paramName);
		}
		catch (RuntimeException e) {

			return null;
		}
	}


	/**
	 * getJson("saved") gives {"success":"saved"}; the message is inserted as given.
	 */
	public String getJson (String message) {

		return "{\"success\":\"" + message + "\"}";
	}

	/**
	 * Every value is written as a JSON string, in the map's iteration order; {a=1,b=2} gives
	 * {"a":"1","b":"2"}, and an empty map gives {}.
	 */
	public String getJson (Map<String, String> retVal) {

		String s = "";

		s += "{";

		for (Map.Entry<String, String> entry : retVal.entrySet ()) {

			s += "\"" + entry.getKey () + "\":" + "\"" + entry.getValue () + "\",";
		}

		// drop the trailing comma of the last entry
		if (s.endsWith (",")) {

			s = s.substring (0, s.length () - 1);
		}

		s += "}";

		return s;
	}

	public Integer getSiteId () {

		return siteId;
	}

	public void setSiteId (Integer siteId) {

		this.siteId = siteId;
	}
}
