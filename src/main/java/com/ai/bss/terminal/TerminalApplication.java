/*
 * Starts the Spring Boot service and registers one servlet filter. Component, entity and
 * repository scanning cover the whole com.ai package tree, so beans, JPA entities and repositories
 * in sibling modules outside com.ai.bss.terminal are picked up too. Caching is switched on for any
 * @Cacheable methods found in that tree.
 */
package com.ai.bss.terminal;

import com.ai.bss.terminal.auth.DMPAuthFilter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication(scanBasePackages = "com.ai")
@EntityScan("com.ai")
@EnableJpaRepositories("com.ai")
@EnableCaching
public class TerminalApplication {

    public static void main(String[] args) {
        SpringApplication.run(TerminalApplication.class, args);
    }

    /**
     * Every request passes the session check, but for the paths of dmp.auth.allowPath.
     */
    @Bean
    public FilterRegistrationBean dmpAuthFilter(@Value("${dmp.auth.allowPath}") String allowPath) {
        // The allow-list string goes to the filter as given. Startup fails if dmp.auth.allowPath
        // is not defined, because the placeholder has no default.
        FilterRegistrationBean registration = new FilterRegistrationBean(new DMPAuthFilter(allowPath));
        registration.addUrlPatterns("/*");
        return registration;
    }
}
