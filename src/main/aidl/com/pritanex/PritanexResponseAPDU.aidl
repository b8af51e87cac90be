package com.pritanex;

parcelable PritanexResponseAPDU;
