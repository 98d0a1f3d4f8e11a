// Stand-in for the platform's resource-spec module: an LWM2M object model with its resources.
package com.ai.bss.resource.spec.dto;

import java.util.List;

public class Lwm2mInstanceDto {

    private Integer id;

    private String name;

    private List<Lwm2mResourceDto> resourcedefs;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Lwm2mResourceDto> getResourcedefs() {
        return resourcedefs;
    }

    public void setResourcedefs(List<Lwm2mResourceDto> resourcedefs) {
        this.resourcedefs = resourcedefs;
    }
}
