/*
 * Stripes interceptor that runs at ActionBean resolution and, once the bean is resolved, fills its
 * Spring-injected members from the web application context tied to the request's servlet context.
 */
package at.torvaria.utils.stripes;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Fills the @Autowired members of the resolved ActionBean from the Spring
 * context of the web application.
 * 
 *
 */
@Intercepts(LifecycleStage.ActionBeanResolution)
public class SpringAutowireInterceptor implements Interceptor {

	@Override
	public Resolution intercept(ExecutionContext context) throws Exception {
		// Proceeding first lets Stripes resolve the ActionBean, so the injection below targets the
		// bean this request uses.
		Resolution resolution = context.proceed();
		SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(context.getActionBean(),
				context.getActionBeanContext().getServletContext());
		return resolution;
	}
}
