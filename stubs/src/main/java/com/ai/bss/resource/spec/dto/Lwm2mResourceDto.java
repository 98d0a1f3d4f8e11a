// Stand-in for the platform's resource-spec module: one resource of an LWM2M object model.
package com.ai.bss.resource.spec.dto;

public class Lwm2mResourceDto {

    private Integer id;

    private String name;

    /** "R", "W", "RW", "E" or "" (none). */
    private String operations;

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

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }
}
