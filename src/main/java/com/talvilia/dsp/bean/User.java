/*
 * Serializable Lombok bean carrying a user's account and login details, token, company data,
 * avatar and integral value.
 */
package com.talvilia.dsp.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class User implements Serializable {
    private String id;
    private String account;
    private String password;
    private String token;
    private String name;
    private String nickName;
    private String corporation;
    private String companyNo;
    private String avatar;
    private int integral;
}
