package com.talvilia.dsp.bean;

import lombok.Data;

/**
 * Login name and password remembered by LoginActivity through CacheCenter.
 */
@Data
public class Account {
    private String username;
    private String password;
}
